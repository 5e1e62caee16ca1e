/*
 * Lays out items with the normal linear logic, then shifts them all sideways so the filled span
 * sits centred.
 */
package com.fenriro.sdk.core.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

class CenterLayoutManager(context: Context, orientation: Int) :
    LinearLayoutManager(context, orientation, false) {

    override fun onLayoutChildren(
        recycler: RecyclerView.Recycler?,
        state: RecyclerView.State?
    ) {
        super.onLayoutChildren(recycler, state)

        if (childCount <= 0) {
            return
        }

        var leftBound = 0
        var rightBound = 0

        getChildAt(0)?.let {
            leftBound = it.left
        }

        getChildAt(childCount - 1)?.let {
            rightBound = it.right
        }

        // The space left over is split evenly. For example, width 1000, left 0, right 600 gives
        // (1000-600+0)/2 = 200, leaving 200 on each side. Content wider than the view gives a
        // negative shift, and integer division drops odd pixels.
        val offset = (width - rightBound + leftBound) / 2

        // Only horizontal offsets are applied, whatever the orientation.
        for (i in 0 until childCount) {
            getChildAt(i)?.offsetLeftAndRight(offset)
        }
    }
}
