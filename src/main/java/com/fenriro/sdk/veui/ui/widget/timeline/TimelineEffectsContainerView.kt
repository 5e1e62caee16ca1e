package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.fenriro.sdk.veui.R

/**
 * 'Extension' property for any views, represents current drag mode of timeline view - EFFECT/LEFT_POINTER/RIGHT_POINTER.
 */
var View.effectDragMode: TimelineEffectsContainerView.DragMode?
    /**
     * Drag mode is saved as a view tag; a tag of another type reads as null.
     */
    get() = getTag(R.id.tag_timeline_drag_mode) as? TimelineEffectsContainerView.DragMode
    set(value) {
        // Stored under a dedicated tag id so other tags on the same view are untouched.
        setTag(R.id.tag_timeline_drag_mode, value)
    }

class TimelineEffectsContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    /**
     * EFFECT marks the content view; the pointer modes mark the left and right pointer images.
     */
    enum class DragMode {
        EFFECT,
        LEFT_POINTER,
        RIGHT_POINTER
    }
}
