/*
 * Horizontal row of child views that works as a single-choice picker. A finger press is mapped to
 * the child under it, that child's tag sets the selection across all children, and changeCallback
 * receives the pressed view. Items are added with setItems and matched only by tag.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children

class ItemPickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    var changeCallback: ActionCallback? = null

    init {
        initViews()
    }

    private fun initViews() {
        orientation = HORIZONTAL
        // Only ACTION_DOWN changes the selection. Returning true for every event keeps the rest of
        // the gesture coming to this listener.
        setOnTouchListener { v, event ->
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    findViewByEvent(event)?.let { view ->
                        val tag: Any = view.tag
                        setSelectedByTag(tag)
                        changeCallback?.onSelectionChanged(view)
                    }
                }
            }
            return@setOnTouchListener true
        }
    }

    fun setItems(items: List<View>) {
        items.forEach(::addView)
    }

    /**
     * Tags are compared with equals, so several children sharing a tag are all selected, and a
     * value no child carries clears every selection.
     */
    fun setSelectedByTag(value: Any) {
        children.forEach { v ->
            v.isSelected = v.tag == value
        }
    }

    /**
     * Hit rects are in this view's coordinates, the same as the event's x and y, so the first
     * child whose bounds contain the press wins and presses in gaps return null.
     */
    private fun findViewByEvent(motionEvent: MotionEvent): View? {
        children.forEach { v ->
            val hitRect = Rect()
            v.getHitRect(hitRect)
            if (hitRect.contains(motionEvent.x.toInt(), motionEvent.y.toInt())) {
                return v
            }
        }
        return null
    }

    interface ActionCallback {
        fun onSelectionChanged(selectedView: View)
    }
}
