package com.fenriro.sdk.audiobrowser.ui

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.RecyclerView

/**
 * Grid spacing of the music browser's category lists: [outerMargin] along the grid's sides, [innerMargin] between
 * columns (split between neighbours so every cell keeps the same width) and below each row.
 */
internal class CategoryRecyclerItemDecorator(
    private val outerMargin: Int,
    private val innerMargin: Int,
    private val spanCount: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        val column = position % spanCount
        val rowWidth = 2 * outerMargin + (spanCount - 1) * innerMargin
        outRect.left = outerMargin + column * (innerMargin - rowWidth / spanCount)
        outRect.right = rowWidth / spanCount - outRect.left
        outRect.bottom = innerMargin
    }
}

/** A grid with one margin everywhere: [outerMargin] at the sides and between cells. */
internal class GridRecyclerItemDecorator(
    outerMargin: Int,
    spanCount: Int
) : RecyclerView.ItemDecoration() {

    private val spacing = CategoryRecyclerItemDecorator(outerMargin, outerMargin, spanCount)

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) =
        spacing.getItemOffsets(outRect, view, parent, state)
}

/** The start screen's horizontal playlists: [sideMargin] before the first and after every item. */
internal class StartScreenPlaylistItemDecorator(
    private val sideMargin: Int
) : RecyclerView.ItemDecoration() {

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        val position = parent.getChildAdapterPosition(view)
        if (position == RecyclerView.NO_POSITION) return
        outRect.left = if (position == 0) sideMargin else 0
        outRect.right = sideMargin
    }
}
