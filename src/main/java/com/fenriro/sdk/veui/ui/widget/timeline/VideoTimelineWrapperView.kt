/*
 * A frame that holds a TimelineVideoView and, optionally, a time label TextView laid over it.
 * onMeasure sizes the frame from its visible non-TextView children plus their margins. It forces
 * each TextView to the frame's measured size, so the label covers the video without affecting the
 * frame's size. addTimeLabel creates the label at most once, styled from a theme attribute.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import android.view.ContextThemeWrapper
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.core.view.children
import androidx.core.widget.TextViewCompat
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.R

internal class VideoTimelineWrapperView @JvmOverloads constructor(
    context: Context,
    set: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, set, defStyle) {

    var timeLabelText: TextView? = null

    /**
     * The children are searched on every access; an exception is thrown when no TimelineVideoView
     * child is present.
     */
    val videoTimelineView: TimelineVideoView
        get() = children
            .filterIsInstance<TimelineVideoView>()
            .firstOrNull()
            ?: throw IllegalArgumentException("TimelineVideoView not found")

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // TextView children take the current size of this view,
        // other children are measured with their margins
        var maxWidth = 0
        var maxHeight = 0
        for (child in children.filter { v -> v.visibility == View.VISIBLE }) {
            if (child is TextView) {
                // The measured size is read before setMeasuredDimension runs below, so the label
                // gets the size from the previous pass, which is 0 x 0 on the first pass.
                measureChildN(child, measuredWidth, measuredHeight)
            } else {
                // No width or height is used up by other children, so each child is measured
                // against the frame's full spec.
                measureChildWithMargins(
                    child, widthMeasureSpec, 0, heightMeasureSpec, 0
                )
                val lp = child.layoutParams as LayoutParams
                maxWidth = maxWidth.coerceAtLeast(
                    child.measuredWidth + lp.leftMargin + lp.rightMargin
                )
                maxHeight = maxHeight.coerceAtLeast(
                    child.measuredHeight + lp.topMargin + lp.bottomMargin
                )
            }
        }

        // Padding is not added, and a frame with no visible non-TextView children measures 0 x 0.
        setMeasuredDimension(maxWidth, maxHeight)
    }

    /**
     * A second call returns early, so only one label is ever added.
     */
    fun addTimeLabel() {
        if (timeLabelText != null) return
        timeLabelText = createTimeLabel().also {
            addView(
                it,
                LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            )
        }
    }

    private fun measureChildN(child: View, parentWidth: Int, parentHeight: Int) {
        // The child's own padding and its start and end margins are subtracted. For example, with
        // a width of 300, padding 8 + 8 and margins 4 + 4, the result is 276.
        val lpWidth = parentWidth - child.paddingStart - child.paddingEnd - run {
            val params = child.layoutParams
            (params as? ViewGroup.MarginLayoutParams)?.marginStart ?: 0
        } - run {
            val params = child.layoutParams

            (params as? ViewGroup.MarginLayoutParams)?.marginEnd ?: 0
        }
        child.measure(
            MeasureSpec.makeMeasureSpec(lpWidth, MeasureSpec.EXACTLY),
            MeasureSpec.makeMeasureSpec(parentHeight, MeasureSpec.EXACTLY)
        )
    }

    private fun createTimeLabel(): TextView {
        // The ContextThemeWrapper applies the style named by timelineVideoTimeLabelStyle. The
        // autosize maximum is the text size from that style, so the text can only shrink, in 1 px
        // steps down to 1 px.
        return TextView(ContextThemeWrapper(context, context.getResIdFromAttr(R.attr.timelineVideoTimeLabelStyle))).apply {
            gravity = Gravity.BOTTOM
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                /* textView = */ this,
                /* autoSizeMinTextSize = */ TIME_LABEL_AUTO_SIZE_MIN_TEXT_SIZE,
                /* autoSizeMaxTextSize = */ textSize.toInt(),
                /* autoSizeStepGranularity = */ TIME_LABEL_AUTO_SIZE_STEP_GRANULARITY,
                /* unit = */ TypedValue.COMPLEX_UNIT_PX
            )
        }
    }

    companion object {
        // Autosize text time label values
        const val TIME_LABEL_AUTO_SIZE_STEP_GRANULARITY = 1 // px
        const val TIME_LABEL_AUTO_SIZE_MIN_TEXT_SIZE = 1 // px
    }

}
