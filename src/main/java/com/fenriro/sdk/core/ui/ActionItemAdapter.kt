/*
 * Shows a list of ActionItem values in rows inflated from LayoutItemActionBinding, and ListAdapter
 * applies list updates by diffing them with DiffCallback. Each bind sets the row's icon, title,
 * text colour, enabled state and alpha, and installs a new click listener that captures the item
 * just bound.
 */
package com.fenriro.sdk.core.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.ui.databinding.LayoutItemActionBinding

/**
 * Shows a row of [ActionItem]s (icon over title); a tap on an enabled item hands it to
 * [onActionClick], a disabled one is dimmed and takes no taps.
 */
class ActionItemAdapter(
    private val onActionClick: (ActionItem) -> Unit
) : ListAdapter<ActionItem, ActionItemAdapter.ActionViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = ActionViewHolder(
        LayoutItemActionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    )

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ActionViewHolder(
        private val binding: LayoutItemActionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: ActionItem) {
            binding.image.setImageResource(item.iconRes)
            binding.text.setText(item.stringRes)
            binding.text.setTextColor(ContextCompat.getColor(itemView.context, item.textColorRes))
            binding.root.isEnabled = item.isEnabled
            binding.root.alpha = if (item.isEnabled) 1f else DISABLED_ALPHA
            // The listener is replaced on every bind, so a recycled row always reports its current
            // item. isEnabled is checked again inside it even though the root view is already
            // disabled.
            binding.root.setOnClickListener {
                if (item.isEnabled) onActionClick(item)
            }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<ActionItem>() {
        /**
         * Identity is the item's class alone, so two items of the same class count as one row.
         * Whether that row rebinds is then decided by equals.
         */
        override fun areItemsTheSame(oldItem: ActionItem, newItem: ActionItem) =
            oldItem.javaClass == newItem.javaClass

        override fun areContentsTheSame(oldItem: ActionItem, newItem: ActionItem) = oldItem == newItem
    }

    private companion object {
        const val DISABLED_ALPHA = 0.5f
    }
}
