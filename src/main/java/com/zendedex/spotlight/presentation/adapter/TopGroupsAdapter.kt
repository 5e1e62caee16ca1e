/*
 * Shows groups as fixed-width cards. Each bind sizes the card from the screen width, sets a click
 * listener that sends the group to onClick, then gives the group to TopGroupsViewHolder for its
 * name and logo. GroupDiffCallback lets ListAdapter match groups by id and redraw one only when
 * equals reports a change.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter

import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

// Adapter
class TopGroupsAdapter(
    private val onClick: (DTOGroup) -> Unit
) : ListAdapter<DTOGroup, TopGroupsViewHolder>(GroupDiffCallback()) {

    /**
     * This is the screen-width divisor. On a 1080 px wide screen each card gets (1080 /
     * 3.5).toInt() = 308 px, so three whole cards and half of a fourth fit across.
     */
    private val itemsToShow = 3.5

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TopGroupsViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_group, parent, false)
        return TopGroupsViewHolder(view)
    }

    override fun onBindViewHolder(holder: TopGroupsViewHolder, position: Int) {
        val datum = getItem(position)
        val layoutParams = holder.itemView.layoutParams

        // Set dimensions dynamically
        layoutParams.width = (holder.itemView.context.resources.displayMetrics.widthPixels / itemsToShow).toInt()
        // Assigning the params back, rather than only changing them, makes the view request a
        // layout pass with the new width.
        holder.itemView.layoutParams = layoutParams

        holder.itemView.setOnClickListener { onClick(datum) }
        holder.bind(datum)
    }

    class GroupDiffCallback : DiffUtil.ItemCallback<DTOGroup>() {
        override fun areItemsTheSame(oldItem: DTOGroup, newItem: DTOGroup): Boolean {
            // Identity is the id alone, so a group whose name or logo changed is still treated as
            // the same item and is redrawn in place.
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(oldItem: DTOGroup, newItem: DTOGroup): Boolean {
            return oldItem == newItem
        }
    }
}
