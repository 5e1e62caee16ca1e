package com.zendedex.spotlight.notifications

import android.content.Context
import android.util.Log
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

/**
 * A grid layout manager for lists whose data changes while they lay out (paged feeds with ads): an
 * inconsistency is logged instead of crashing the screen.
 */
class GridLayoutManagerWrapper(context: Context, spanCount: Int) : GridLayoutManager(context, spanCount) {

    override fun onLayoutChildren(recycler: RecyclerView.Recycler?, state: RecyclerView.State?) {
        try {
            super.onLayoutChildren(recycler, state)
        } catch (e: IndexOutOfBoundsException) {
            Log.e("GridLayoutManager", "Inconsistency detected", e)
        }
    }

    override fun supportsPredictiveItemAnimations() = false
}
