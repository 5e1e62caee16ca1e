package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent

import androidx.viewpager.widget.ViewPager

/**
 * ViewPager that ignores all touch events, so pages can only be changed programmatically
 */
class NonSwipeableViewPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : ViewPager(context, attrs) {
    /**
     * Returning false here keeps child views receiving their touches while the pager never starts
     * a drag.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        return false
    }

    /**
     * Consuming nothing means a touch that reaches the pager itself cannot scroll pages.
     */
    override fun onTouchEvent(event: MotionEvent) = false
}
