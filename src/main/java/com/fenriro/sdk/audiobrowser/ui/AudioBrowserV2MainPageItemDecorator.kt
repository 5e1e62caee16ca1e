/*
 * Adds spacing and full-width dividers to the sections of a RecyclerView main page. getItemOffsets
 * reserves headerSpacing above every item whose view type passes canDrawDivider, and
 * lastItemSpacing below the final adapter item. onDrawOver then paints the divider just above each
 * visible item that passes the same check, so an item gets a gap exactly when it gets a divider.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.content.Context
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.AudioBrowserV2HeaderAdapter.Companion.VIEW_TYPE_ARTIST_HEADER
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.AudioBrowserV2HeaderAdapter.Companion.VIEW_TYPE_CATEGORIES_HEADER
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.AudioBrowserV2HeaderAdapter.Companion.VIEW_TYPE_TRENDING_SONGS
import com.fenriro.sdk.audiobrowser.ui.musiclibrary.NoPredictiveAnimationsLinearLayoutManager

/**
 * categoriesOnTop is fixed at construction and decides which header type qualifies next to
 * trending songs; the drawable and the three pixel sizes are read from resources once, here.
 */
internal class AudioBrowserV2MainPageItemDecorator(context: Context, private val categoriesOnTop: Boolean) : RecyclerView.ItemDecoration() {
    private val divider: Drawable = context.resources.getDrawable(R.drawable.music_library_home_divider_drawable, context.theme)
    private val headerSpacing = context.resources.getDimensionPixelSize(R.dimen.soundstripe_headers_spacing)
    private val headerDividerSpacing = context.resources.getDimensionPixelSize(R.dimen.soundstripe_headers_divider_spacing)
    private val lastItemSpacing = context.resources.getDimensionPixelSize(R.dimen.soundstripe_main_page_last_item_spacing)

    // Dividers go above headers and above categories or tracks section, depending on layout
    private fun canDrawDivider(type: Int): Boolean =
        type == VIEW_TYPE_TRENDING_SONGS || type == (if (categoriesOnTop) VIEW_TYPE_ARTIST_HEADER else VIEW_TYPE_CATEGORIES_HEADER)

    /**
     * Runs after the items are drawn, so dividers appear on top of item content. The parent's
     * layout manager must be a NoPredictiveAnimationsLinearLayoutManager, or the as-cast throws
     * ClassCastException.
     */
    override fun onDrawOver(canvas: Canvas, parent: RecyclerView, state: RecyclerView.State) {
        super.onDraw(canvas, parent, state)
        canvas.save()
        val layoutManager = parent.layoutManager as NoPredictiveAnimationsLinearLayoutManager
        val firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition()
        val lastVisibleItemPosition = layoutManager.findLastVisibleItemPosition()
        for (i in firstVisibleItemPosition..lastVisibleItemPosition) {
            // With no adapter attached, the type falls back to -1.
            if (canDrawDivider(parent.adapter?.getItemViewType(i) ?: -1)) {
                // Null when the position has no laid-out view; such positions are skipped.
                val view = layoutManager.findViewByPosition(i)
                if (view != null) {
                    // The divider sits headerDividerSpacing above the item's top edge. For
                    // example, with view.top 300, a spacing of 16 and a 2px-high drawable, it
                    // covers y 284 to 286.
                    val top = view.top - headerDividerSpacing
                    val bottom = top + divider.intrinsicHeight

                    divider.setBounds(0, top, parent.width, bottom)
                    divider.draw(canvas)
                }
            }
        }
        // Balances the save call, so the canvas state is the same after this method as before it.
        canvas.restore()
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        val itemPosition = parent.getChildAdapterPosition(view)
        if (canDrawDivider(parent.adapter?.getItemViewType(itemPosition) ?: -1)) {
            // This gap above the item is where onDrawOver places the divider.
            outRect.top = headerSpacing
        }
        // Matches only the last adapter position, adding room at the end of the list.
        if (itemPosition == state.itemCount - 1) {
            outRect.bottom = lastItemSpacing
        }
    }
}
