/*
 * An image view that clips everything it draws to a rounded rectangle inset by its padding. The
 * clip path is built lazily in onDraw and rebuilt after any radius change or measure pass, since
 * both clear the initialized flag.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import com.fenriro.sdk.core.ui.R
import kotlin.properties.Delegates

class RoundedImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : AppCompatImageView(context, attrs, defStyleAttr) {

    var radius: Float by Delegates.observable(0F) { _, _, _ ->
        isPathInitialized = false
        invalidate()
    }

    private val clipPath = Path()
    private var isPathInitialized = false

    init {
        context.obtainStyledAttributes(
            attrs,
            R.styleable.RoundedImageView
        ).apply {
            radius = getDimension(R.styleable.RoundedImageView_radius, 0F)
        }.recycle()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // Size or padding may change on measure, so the cached path is dropped.
        isPathInitialized = false
    }

    override fun onDraw(canvas: Canvas) {
        if (!isPathInitialized) {
            initPath()
            isPathInitialized = true
        }
        // Clipping before super.onDraw keeps the image inside the rounded area.
        canvas.clipPath(clipPath)
        super.onDraw(canvas)
    }

    private fun initPath() {
        clipPath.reset()
        val rect = RectF(
            paddingStart.toFloat(),
            paddingTop.toFloat(),
            (width - paddingEnd).toFloat(),
            (height - paddingBottom).toFloat()
        )
        clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
    }
}
