/*
 * Shows interaction types as square image thumbnails. Each cell is inflated at itemSize by
 * itemSize and bound by position to one type, whose background drawable fills the image. A click
 * passes that type to the caller's callback.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.RecyclerView

import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.InteractionOnVideoType
import com.fenriro.sdk.veui.domain.getBgResIdForInteractionType

/**
 * Adapter for interaction thumbnails list
 *
 * @param itemSize item's width and height
 * @param interactionsList list of interaction types to bind view holder
 * @param onItemClickListener callback for every item being clicked
 */
internal class EditorInteractionsAdapter(
    private val itemSize: Int,
    private val interactionsList: List<InteractionOnVideoType>,
    private val onItemClickListener: (InteractionOnVideoType) -> Unit,
) : RecyclerView.Adapter<EditorInteractionsAdapter.InteractionViewHolder>() {

    override fun getItemCount(): Int {
        return interactionsList.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): InteractionViewHolder {
        val view = parent.context.layoutInflater.inflate(R.layout.item_interaction, parent, false)
        // Replaces the inflated params so each cell is exactly itemSize square, e.g. 96 gives 96
        // by 96. Plain ViewGroup.LayoutParams carries no margins.
        view.layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
        return InteractionViewHolder(view)
    }

    override fun onBindViewHolder(holder: InteractionViewHolder, position: Int) {
        holder.onBind(interactionsList[position])
    }

    inner class InteractionViewHolder(itemView: View) : AbstractViewHolder<InteractionOnVideoType>(itemView) {
        override fun onBind(data: InteractionOnVideoType) {
            // The cast requires item_interaction's root to be an AppCompatImageView; any other
            // root throws ClassCastException.
            val view = itemView as AppCompatImageView
            view.setImageResource(data.getBgResIdForInteractionType(view.context))
            // The listener is set again on every bind, so a recycled holder reports the type it
            // now shows.
            view.setOnClickListener { onItemClickListener(data) }
        }
    }
}
