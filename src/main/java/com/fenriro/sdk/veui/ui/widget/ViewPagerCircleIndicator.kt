/*
 * Shows one small circle per ViewPager page in a centred horizontal row and animates which circle
 * is selected. createIndicators resizes the row to the item count and sets each dot's state at
 * once with zero-duration animators. animateSelection, driven by the page listener, plays the
 * themed animator in reverse on the old dot and forward on the new one. Both methods share
 * lastSelectedPosition, which records the dot currently shown as selected.
 */
package com.fenriro.sdk.veui.ui.widget

import android.animation.AnimatorInflater
import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ext.stopIfRunning
import com.fenriro.sdk.veui.ui.widget.animator.ReverseInterpolator

/**
 * Basic Circle Indicator implementation.
 * Change default animation by overriding attr [R.attr.editorCircleIndicatorAnimator]
 */
internal class ViewPagerCircleIndicator @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * The margin reuses the dot diameter, so neighbouring dots are one diameter apart.
     */
    private val indicatorSize = resources.getDimensionPixelSize(R.dimen.viewpager_circle_indicator_size)
    private val indicatorMargin = indicatorSize
    private val indicatorBackgroundResId = R.drawable.ic_indicator_circle

    /**
     * All four animators come from the same themed resource. The "out" ones play forward to mark a
     * dot selected, and the "in" ones use ReverseInterpolator to undo that; the instant copies
     * have zero duration.
     */
    private val animatorOut = AnimatorInflater.loadAnimator(context, getAnimatorResId())
    private val animatorIn = AnimatorInflater.loadAnimator(context, getAnimatorResId()).apply {
        interpolator = ReverseInterpolator()
    }
    private val instantAnimatorOut = AnimatorInflater.loadAnimator(context, getAnimatorResId()).apply {
        duration = 0
    }
    private val instantAnimatorIn = AnimatorInflater.loadAnimator(context, getAnimatorResId()).apply {
        interpolator = ReverseInterpolator()
        duration = 0
    }

    private val pageChangeListener = object : ViewPager.OnPageChangeListener {
        // Scroll callbacks are ignored, so dots change only when a page is selected, not during a
        // drag.
        override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {}
        override fun onPageSelected(position: Int) {
            animateSelection(position)
        }

        override fun onPageScrollStateChanged(state: Int) {}
    }
    /**
     * Holds -1 until createIndicators first sets a selection.
     */
    private var lastSelectedPosition = -1

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    private fun getAnimatorResId(): Int {
        return context.getResIdFromAttr(R.attr.editorCircleIndicatorAnimator)
    }

    /**
     * Create indicators according to item count
     *
     * @param itemCount  indicator count
     * @param currentPosition select indicator position, default is 0
     */
    private fun createIndicators(itemCount: Int, currentPosition: Int = 0) {
        // Stop running instant animations
        instantAnimatorOut.stopIfRunning()
        // The shared instant animators are retargeted for each child below, so any run still in
        // progress is stopped first.
        instantAnimatorIn.stopIfRunning()

        // Existing children are reused: for example, 5 dots and itemCount 3 removes the views at
        // indexes 3 and 4.
        if (itemCount < childCount) {
            removeViews(itemCount, childCount - itemCount)
        } else if (itemCount > childCount) {
            for (i in 0 until itemCount - childCount) {
                addIndicator()
            }
        }
        for (i in 0 until itemCount) {
            val v = getChildAt(i)
            // Reused dots get their background reset as well.
            v.setBackgroundResource(indicatorBackgroundResId)
            //Select current indicator
            if (currentPosition == i) {
                instantAnimatorOut.setTarget(v)
                instantAnimatorOut.start()
            } else {
                instantAnimatorIn.setTarget(v)
                instantAnimatorIn.start()
            }
        }
        lastSelectedPosition = currentPosition
    }

    /**
     * Animate selected indicator
     *
     * @param selectedPosition indicator position
     */
    private fun animateSelection(selectedPosition: Int) {
        // Does nothing when the same dot is reselected or the position is negative.
        if (lastSelectedPosition == selectedPosition || selectedPosition < 0 || selectedPosition > childCount) {
            return
        }
        // Both animators are retargeted below, so any run left from a quick earlier page change is
        // stopped first.
        animatorIn.stopIfRunning()
        animatorOut.stopIfRunning()

        var v: View? = getChildAt(lastSelectedPosition)
        animatorIn.setTarget(v)
        animatorIn.start()

        v = getChildAt(selectedPosition)
        animatorOut.setTarget(v)
        animatorOut.start()

        lastSelectedPosition = selectedPosition
    }

    private fun addIndicator() {
        val indicator = View(context)
        val lp = generateDefaultLayoutParams()
        lp.width = indicatorSize
        lp.height = indicatorSize
        // Half the margin goes on each side, so the total gap between two dots is indicatorSize.
        lp.leftMargin = indicatorMargin / 2
        lp.rightMargin = indicatorMargin / 2
        addView(indicator, lp)
    }
}
