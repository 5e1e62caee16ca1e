/*
 * Widens a LinearLayout so its rows line up in two columns, a picker column and a title column
 * centred beside it. After the normal measure pass, it takes the widest ItemPickerView nested in
 * child groups and the widest title. It then sets start margins on direct TitledImageView children
 * and on the non-title view in each group, and reports its own width as the sum of the two
 * columns. Margins changed here only take effect on a later layout pass.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.core.view.children
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.widget.TitledImageView

class CustomIconsContainerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Children must be measured first, because every width read below is a measured width.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Find maximum measured width among itemPickerViews
        val maxPickerItemView = getMaxPickerWidth()

        // Find horizontal offset among titleViews
        val circleTitleViewOffset = getMaxTitleWidth(maxPickerItemView)

        // The title column width comes from folding title widths, where any title wider than a
        // non-zero picker width sets the running value to that picker width. For example, with a
        // picker width of 100 and titles of 60, 150 and 80, the steps give 60, 100, 100. The
        // picker-width lookup throws when no child is a ViewGroup.
        updateTitledImageView(maxPickerItemView, circleTitleViewOffset)
        updateNotTitledImageView(circleTitleViewOffset)

        // apply calculated width
        setMeasuredDimension(maxPickerItemView + circleTitleViewOffset, MeasureSpec.getSize(measuredHeight))
    }

    // Find maximum measured width among itemPickerViews
    private fun getMaxPickerWidth() =
        children
            .filter { it is ViewGroup }
            .maxOf { view ->
                (view as ViewGroup).children
                    .firstOrNull { it is ItemPickerView }?.measuredWidth ?: 0
            }

    // Find maximum title width, limited by maxWidth when it is not 0
    private fun getMaxTitleWidth(maxWidth: Int): Int =
        children
            .map { view ->
                when (view) {
                    is TitledImageView -> view.measuredWidth
                    is ViewGroup -> view.children
                        .find { it is TitledImageView }?.measuredWidth ?: 0

                    else -> 0
                }
            }
            .fold(0) { maxTitleWidth, width ->
                if (maxWidth != 0 && width > maxWidth) maxWidth else maxOf(maxTitleWidth, width)
            }

    private fun updateTitledImageView(pickerWidth: Int, titleWidth: Int) {
        children
            .filter { it is TitledImageView && it.measuredWidth > 0 } // skip views without measured width
            .forEach { view ->
                val params = view.layoutParams as MarginLayoutParams
                // Centres the title in the column after the pickers; a picker width of 120, a
                // column of 80 and a view of 60 give a margin of 130.
                params.marginStart =
                    pickerWidth + (titleWidth - view.measuredWidth) / 2
                // Reassigning the params makes the view request a new layout.
                view.layoutParams = params
            }
    }

    private fun updateNotTitledImageView(maxTitleWidth: Int) {
        children.filter { it !is TitledImageView }.forEach { parent ->
            if (parent !is ViewGroup) return@forEach
            // Find TitledImageView in parent
            val titledImageView = parent.children.firstOrNull { it is TitledImageView }
            val titledImageViewWidth = titledImageView?.measuredWidth ?: 0
            // This is the gap between the title view's edge and its centred inner image, so 80 and
            // 48 give 16; requireNotNull throws if that image is absent.
            val titledImageViewOffset = if (titledImageView != null) {
                (titledImageView.measuredWidth - requireNotNull(titledImageView.findViewById<View>(R.id.titledImageImage)).measuredWidth) / 2
            } else 0

            // Find other view like a "more" button
            val moreButtonView = parent.children.firstOrNull { it !is TitledImageView }
            moreButtonView?.let { view ->
                val moreButtonLayoutParams = view.layoutParams as MarginLayoutParams
                // Aligns this view with the title's image inside the centred column, so an offset
                // of 16 with a column of 100 and a title width of 80 gives 26.
                moreButtonLayoutParams.marginStart =
                    titledImageViewOffset + (maxTitleWidth - titledImageViewWidth) / 2
                // Clears any end margin so that only the start margin decides the position.
                moreButtonLayoutParams.marginEnd = 0 //reset default end margin
                view.layoutParams = moreButtonLayoutParams
            }
        }
    }
}
