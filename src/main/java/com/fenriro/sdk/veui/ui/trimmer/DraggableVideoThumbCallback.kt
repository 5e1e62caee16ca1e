/*
 * Connects ItemTouchHelper to the thumbnail list. Dragging is offered only while the action
 * callback allows it, and each step of a drag reports the two adapter positions to onItemMoved.
 * The held item is marked selected when the drag starts and unselected when the touch interaction
 * ends. Swiping is turned off.
 */
package com.fenriro.sdk.veui.ui.trimmer

import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView

/**
 * Lets the video thumbnails be reordered by a long press and a horizontal drag; the item picked up
 * is selected while it is dragged.
 */
internal class DraggableVideoThumbCallback(
    private val actionCallback: ActionCallback
) : ItemTouchHelper.Callback() {

    interface ActionCallback {
        fun onItemMoved(from: Int, to: Int)
        fun isDraggingAllowed(): Boolean
        fun changeSelection(position: Int, isSelected: Boolean)
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
        if (actionCallback.isDraggingAllowed()) {
            makeMovementFlags(ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT, 0)
        } else {
            0
        }

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder
    ): Boolean {
        actionCallback.onItemMoved(viewHolder.bindingAdapterPosition, target.bindingAdapterPosition)
        // True tells ItemTouchHelper the move happened, so the drag goes on from the new position.
        return true
    }

    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        super.onSelectedChanged(viewHolder, actionState)
        if (actionState == ItemTouchHelper.ACTION_STATE_DRAG && viewHolder != null) {
            actionCallback.changeSelection(viewHolder.bindingAdapterPosition, true)
        }
    }

    override fun clearView(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder) {
        super.clearView(recyclerView, viewHolder)
        actionCallback.changeSelection(viewHolder.bindingAdapterPosition, false)
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) = Unit

    override fun isItemViewSwipeEnabled(): Boolean = false
}
