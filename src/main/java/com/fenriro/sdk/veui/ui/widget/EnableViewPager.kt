package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager

/**
 * Allows to disable View Pager: while disabled, all touch events are consumed.
 */
class EnableViewPager @JvmOverloads constructor(context: Context, attr: AttributeSet? = null) :
    ViewPager(context, attr) {

    /**
     * When disabled the event is reported as handled and never reaches children or paging.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        return if (isEnabled) {
            super.dispatchTouchEvent(ev)
        } else {
            true
        }
    }
}
