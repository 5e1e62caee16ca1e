/*
 * View extensions for setting height, animating the bottom margin, setting seek bar progress, and
 * building a rounded background with a drop shadow whose padding, offset and insets all derive
 * from one elevation dimension.
 */
package com.fenriro.sdk.veui.ext

import android.animation.Animator
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RoundRectShape
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.appcompat.widget.AppCompatSeekBar
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.R

fun View.setHeight(height: Int): View {
    layoutParams.height = height
    requestLayout()
    return this
}

fun View.updateBottomMarginWithAnimation(margin: Int): Animator {
    // Any Animator stored under this tag is cancelled before a new one starts from the current
    // bottom margin, or from zero if the params carry no margins.
    val tag = getTag(R.id.tag_current_animator)
    val currentAnim: Animator? = if (tag is Animator) {
        tag
    } else null

    currentAnim?.cancel()

    val anim = bottomMarginAnimator(
        (layoutParams as? ViewGroup.MarginLayoutParams)?.bottomMargin ?: 0,
        margin
    )
    anim.start()

    return anim
}

fun AppCompatSeekBar.setAnimatedProgress(progress: Int, animate: Boolean) {
    setProgress(progress, animate)
}

fun View.createInteractionShadowDrawable(
    @ColorRes bgColorRes: Int,
    @DimenRes cornerRadiusRes: Int,
    @ColorRes shadowColorRes: Int,
    @DimenRes elevationRes: Int,
    shadowGravity: Int
): Drawable {
    val cornerRadius: Float = context.resources.getDimensionPixelSize(cornerRadiusRes).toFloat()
    val dx = context.resources.getDimensionPixelSize(elevationRes)
    val color = ContextCompat.getColor(context, bgColorRes)
    val shadowColor = ContextCompat.getColor(context, shadowColorRes)
    val corner = cornerRadius
    // RoundRectShape takes eight radii, an x and y pair for each corner, all set to the same value
    // here.
    val p = FloatArray(8)
    p[0] = corner
    p[1] = corner
    p[2] = corner
    p[3] = corner
    p[4] = corner
    p[5] = corner
    p[6] = corner
    p[7] = corner

    var dy: Int
    val padding = Rect()
    // These set the drawable padding.
    padding.left = dx
    padding.right = dx

    // With an elevation of 4px, TOP gives padding top 8, bottom 4 and dy -1 (integer division
    // truncates), CENTER gives 4, 4 and dy 0, and any other gravity gives top 4, bottom 8 and dy
    // 1.
    when (shadowGravity) {
        Gravity.TOP -> {
            padding.top = dx * 2
            padding.bottom = dx
            dy = dx * -1 / 3
        }

        Gravity.CENTER -> {
            padding.top = dx
            padding.bottom = dx
            dy = dx * 0
        }

        else -> {
            padding.top = dx
            padding.bottom = dx * 2
            dy = dx / 3
        }
    }

    val shadow = ShapeDrawable().apply {
        this.setPadding(padding)
        this.paint.color = color
        // The blur radius is a third of the corner radius, and dy moves the shadow up or down.
        this.paint.setShadowLayer(cornerRadius / 3f, 0f, dy.toFloat(), shadowColor)
        shape = RoundRectShape(p, null, null)
    }
    val drawable = LayerDrawable(arrayOf<Drawable>(shadow))

    // Insets the shape by dx at the sides and twice dx at top and bottom, leaving room for the
    // blurred shadow.
    drawable.setLayerInset(
        /* index = */ 0, /* l = */ dx, /* t = */
        dx * 2, /* r = */ dx, /* b = */
        dx * 2
    )

    return drawable
}
