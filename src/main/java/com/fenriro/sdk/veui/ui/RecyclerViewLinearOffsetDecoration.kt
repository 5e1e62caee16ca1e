/*
 * Adds edge spacing around the items of a linear RecyclerView. Only the first item gets the
 * leading offset, which is left when horizontal and top when vertical, while every item gets the
 * other three. Neighbours are therefore separated by one trailing offset rather than two.
 */
package com.fenriro.sdk.veui.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ext.SdkLogger

internal class RecyclerViewLinearOffsetDecoration(
    private val offset: Offset,
    private val orientation: Int = RecyclerView.HORIZONTAL
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        val position = parent.getChildAdapterPosition(view)

        when (orientation) {
            RecyclerView.HORIZONTAL -> {
                // Example with left 8 and right 8: item 0 gets 8 and 8, later items 0 and 8, so
                // each gap between items is 8.
                if (position == 0) {
                    outRect.left = offset.left
                }

                outRect.top = offset.top
                outRect.right = offset.right
                outRect.bottom = offset.bottom
            }
            RecyclerView.VERTICAL -> {
                if (position == 0) {
                    outRect.top = offset.top
                }

                outRect.left = offset.left
                outRect.right = offset.right
                outRect.bottom = offset.bottom
            }
            else -> {
                SdkLogger.warning(
                    "OffsetDecoration",
                    "Unknown orientation = $orientation"
                )
            }
        }
    }
}
