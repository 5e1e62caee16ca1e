/*
 * Clips the image to a rounded rectangle and draws a state-list border drawable over it. The
 * border shows its activated state while drawBorder is true. Corner radius and border drawable
 * come from XML attributes at construction. onSizeChanged rebuilds the clip path and the border
 * bounds, and onDraw clips first, then draws the image, then the border.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.StateListDrawable
import android.util.AttributeSet
import androidx.annotation.DrawableRes
import androidx.appcompat.widget.AppCompatImageView
import com.fenriro.sdk.core.ext.getDrawableOrNull
import com.fenriro.sdk.core.ui.R

/**
 * An image view with support corner radius and border drawable.
 *
 * Xml elements:
 * ```
 * <com.fenriro.sdk.core.ui.widget.BorderedImageView
 *      android:id="@+id/imageView"
 *      android:layout_width="0dp"
 *      android:layout_height="0dp"
 *      app:bordered_image_corner_radius="24dp"
 *      app:bordered_image_border_drawable="@drawable/background_selectable_image_border" />
 * ```
 */
class BorderedImageView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : AppCompatImageView(context, attr, defStyle) {

    private var cornerRadius: Float = 0f

    var drawBorder: Boolean = false
        set(value) {
            field = value

            // An empty state set selects the drawable's default item, and the activated state
            // selects the item declared for it.
            val states = if (value) intArrayOf(android.R.attr.state_activated) else intArrayOf()
            borderDrawable.state = states
            invalidate()
        }

    private val cornersPath = Path()
    private var borderDrawable = StateListDrawable()

    init {
        context.obtainStyledAttributes(attr, R.styleable.BorderedImageView).apply {
            setCornerRadius(
                getDimension(
                    R.styleable.BorderedImageView_bordered_image_corner_radius, 0f
                )
            )

            val borderDrawableId = getResourceId(
                R.styleable.BorderedImageView_bordered_image_border_drawable, 0
            )
            setBorderDrawable(borderDrawableId)

            recycle()
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldW: Int, oldH: Int) {
        super.onSizeChanged(w, h, oldW, oldH)

        // The clip path is rebuilt only here, from the current size and cornerRadius.
        with(cornersPath) {
            reset()
            addRoundRect(
                RectF(0f, 0f, width.toFloat(), height.toFloat()), cornerRadius, cornerRadius,
                Path.Direction.CW
            )
        }

        borderDrawable.setBounds(0, 0, w, h)
    }

    override fun onDraw(canvas: Canvas) {
        // The clip is applied before drawing, so both the image and the border are cut to the
        // rounded corners.
        canvas.clipPath(cornersPath)
        super.onDraw(canvas)
        borderDrawable.draw(canvas)
    }

    fun setBorderDrawable(@DrawableRes id: Int) {
        // A missing id, or a drawable that is not a StateListDrawable, falls back to an empty
        // StateListDrawable, which draws nothing.
        borderDrawable = context.getDrawableOrNull(id) as? StateListDrawable ?: StateListDrawable()
        requestLayout()
    }

    fun setCornerRadius(radius: Float) {
        // Only the stored value changes here; the clip path picks it up the next time
        // onSizeChanged runs.
        cornerRadius = radius
        invalidate()
    }
}
