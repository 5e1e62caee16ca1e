/*
 * Shows a list of interests as text rows with a tinted leading icon, and reports taps through a
 * replaceable callback. Submitted lists are diffed with DIFF_CALLBACK. Each row is inflated from
 * item_interest and bound by InterestDataViewHolder, which looks up the tapped item by the row's
 * position at the moment of the click.
 */
package com.fenriro.sdk.veui.ui

import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.InterestData

internal class SuggestedInterestsAdapter : ListAdapter<InterestData, AbstractViewHolder<InterestData>>(DIFF_CALLBACK) {

    /**
     * The default does nothing, so taps are ignored until a caller assigns a handler; the property
     * is read at click time, so assigning it later also reaches rows that are already bound.
     */
    var onInterestClick: (InterestData) -> Unit = {}

    // region Lifecycle
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<InterestData> {
        val inflater = parent.context.layoutInflater
        val view = inflater.inflate(R.layout.item_interest, parent, false)
        return InterestDataViewHolder(view)
    }

    override fun onBindViewHolder(holder: AbstractViewHolder<InterestData>, position: Int) {
        holder.onBind(getItem(position))
    }

    // endregion

    // region Inner classes

    inner class InterestDataViewHolder(view: View) : AbstractViewHolder<InterestData>(view) {

        override fun onBind(data: InterestData) {
            (itemView as AppCompatTextView).apply {
                text = data.interest

                val iconTint = ContextCompat.getColor(context, R.color.interaction_on_video_interest_item_color)
                val iconColor = PorterDuffColorFilter(iconTint, PorterDuff.Mode.SRC_ATOP)
                // Index 0 is the left compound drawable, so the layout must set one for the tint
                // to apply.
                compoundDrawables[0].colorFilter = iconColor

                setOnClickListener {
                    // The position is read when the click happens rather than at bind time, so the
                    // item reported is the one currently in that row; clicks during a pending
                    // removal or layout yield NO_POSITION and are dropped.
                    adapterPosition.takeIf { it != RecyclerView.NO_POSITION }?.let { onInterestClick.invoke(getItem(it)) }
                }
            }
        }
    }

    // endregion
}

private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<InterestData>() {

    override fun areItemsTheSame(oldItem: InterestData, newItem: InterestData): Boolean {
        // Rows are matched by interest text alone, so a changed item with the same text is updated
        // in place rather than removed and re-added.
        return oldItem.interest == newItem.interest
    }

    override fun areContentsTheSame(oldItem: InterestData, newItem: InterestData): Boolean {
        return oldItem == newItem
    }
}
