/*
 * Lists the adapter positions whose item views are visible on screen, with a view kept only when
 * getLocalVisibleRect finds part of it visible.
 */
package com.zendedex.spotlight.utils.extensions

import android.graphics.Rect

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * The passed Rect is overwritten by each getLocalVisibleRect call, so it holds the last view's
 * visible area afterwards.
 */
fun RecyclerView.getVisibleItemsInRect(rect: Rect): List<Int> {
    return if (getLocalVisibleRect(rect)) {
        val manager = layoutManager as? LinearLayoutManager
        // Without a LinearLayoutManager both indices fall back to 0, so only position 0 is
        // checked.
        val startIndex = manager?.findFirstVisibleItemPosition() ?: 0
        val endIndex = manager?.findLastVisibleItemPosition() ?: 0

        (startIndex..endIndex).mapNotNull {
            // Exclude visible items that are not visible within the passed Rect
            findViewHolderForAdapterPosition(it)?.itemView?.takeIf { view ->
                view.getLocalVisibleRect(rect)
            }?.run {
                // Yields the adapter position of the kept view.
                it
            }
        }
    } else emptyList()
}
