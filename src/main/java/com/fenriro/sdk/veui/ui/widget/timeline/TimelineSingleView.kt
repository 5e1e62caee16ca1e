/*
 * Draws a strip that scrolls so that the current position stays at the view's horizontal centre.
 * The content is maxPosition pixels wide, starts currentPosition pixels left of the centre, and is
 * clipped to a rounded rectangle. Inside that clip, a tinted rectangle marks an effect. It runs
 * from startApplyPosition either to the centre, while applying, or to stopApplyPosition. Positions
 * come from actionCallback and are 0 when no callback is set. startApplying, stopApplying and
 * removeLastEffect only update fields, so the view shows their effect only after it is
 * invalidated.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.fenriro.sdk.veui.R

internal class TimelineSingleView @JvmOverloads constructor(context: Context,
                                                            attr: AttributeSet? = null,
                                                            defStyleRes: Int = 0) : View(context, attr, defStyleRes) {
    // Use AttributeSet from other view
    private val cornerRadius: Float =
        context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)
            .run {
                // The default of 0 gives square corners.
                val cornerRadius =
                    getDimension(R.styleable.TimelineContainerView_timeline_video_corner_radius, 0f)
                recycle()

                cornerRadius
            }

    /**
     * This is true between startApplying and stopApplying; while it is set, the highlight's right
     * edge follows the centre instead of stopApplyPosition.
     */
    private var isApplying = false
    private var startApplyPosition: Int = 0
    private var stopApplyPosition: Int = 0

    var actionCallback: ActionCallback? = null
    private val paint: Paint =
        context.obtainStyledAttributes(attr, R.styleable.TimelineSingleView).let {
            val colorApplying = it.getColor(
                R.styleable.TimelineSingleView_timeline_applying_effect_color,
                ContextCompat.getColor(context, R.color.supernova_a20)
            )
            it.recycle()

            Paint().apply {
                color = colorApplying
            }
        }
    private val rect = Rect()
    private val cornersPath = Path()

    override fun onDraw(canvas: Canvas) {
        val horizontalCenter = (measuredWidth / 2)
        val currentPosition = actionCallback?.currentPosition ?: 0
        val maxPosition = actionCallback?.maxPosition ?: 0

        cornersPath.reset()
        // For example, with a width of 400, the centre is 200; with currentPosition 50 the content
        // starts at 150 and ends at 150 + maxPosition.
        var startX = (horizontalCenter - currentPosition).toFloat()
        cornersPath.addRoundRect(
            /* left = */ startX,
            /* top = */ 0f,
            /* right = */ startX + maxPosition.toFloat(),
            /* bottom = */ height.toFloat(),
            /* rx = */ cornerRadius,
            /* ry = */ cornerRadius,
            /* dir = */ Path.Direction.CW
        )
        canvas.clipPath(cornersPath)

        // Apply positions are content offsets, so they get the same shift. With the numbers above
        // and startApplyPosition 30, the highlight starts at 180.
        startX = (horizontalCenter - currentPosition + startApplyPosition).toFloat()
        // While applying, the highlight ends at 200. After stopApplying(80), it ends at 200 - 50 +
        // 80 = 230 and then scrolls with the content.
        val endX = if (isApplying) {
            horizontalCenter
        } else {
            horizontalCenter - currentPosition + stopApplyPosition
        }
        rect.set(startX.toInt(), 0, endX, height)
        canvas.drawRect(rect, paint)
    }

    fun startApplying(position: Int) {
        isApplying = true
        startApplyPosition = position
    }

    fun stopApplying(position: Int) {
        isApplying = false
        stopApplyPosition = position
    }

    /**
     * isApplying is left as it is; when it is false, both edges fall on the content start, so the
     * highlight has zero width.
     */
    fun removeLastEffect() {
        startApplyPosition = 0
        stopApplyPosition = 0
    }

    /**
     * startPosition is not read by this view.
     */
    interface ActionCallback {
        val startPosition: Int
        val currentPosition: Int
        val maxPosition: Int
    }
}
