/*
 * Passes each touch event that reaches this layout's own onTouchEvent to an optional listener.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.FrameLayout

class CustomFrameLayout @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    private var motionEventListener: ((motionEvent: MotionEvent) -> Unit)? = null

    fun setMotionEventListener(listener: (motionEvent: MotionEvent) -> Unit) {
        motionEventListener = listener
    }

    /**
     * Note: Current implementation consumes the over event.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        motionEventListener?.invoke(event)
        // Returning true even when no listener is set keeps the later events of the same gesture
        // coming to this layout.
        return true
    }

}
