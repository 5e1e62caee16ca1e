/*
 * Shows `CheckableData<EffectType>` items as icon-and-label rows in a RecyclerView list adapter.
 * Lists passed to it are diffed with `DiffCallback`. Each holder picks its icon and text color
 * from the item's checked state, and a click reports the row view together with the effect type.
 */
package com.fenriro.sdk.veui.ui.editing

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.databinding.LayoutItemActionBinding

internal class EffectTypeAdapter(
    private val onItemClick: (view: View, item: EffectType) -> Unit
) : ListAdapter<CheckableData<EffectType>, EffectTypeAdapter.ItemViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder =
        ItemViewHolder(
            LayoutItemActionBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    private class DiffCallback : DiffUtil.ItemCallback<CheckableData<EffectType>>() {
        /**
         * Both checks rest on `==`, so `areContentsTheSame` is only reached for items that are
         * already equal.
         */
        override fun areItemsTheSame(oldItem: CheckableData<EffectType>, newItem: CheckableData<EffectType>): Boolean = oldItem == newItem

        override fun areContentsTheSame(oldItem: CheckableData<EffectType>, newItem: CheckableData<EffectType>): Boolean = oldItem == newItem
    }

    inner class ItemViewHolder(
        private val binding: LayoutItemActionBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CheckableData<EffectType>) {
            // A checked item shows its highlighted icon when it has one and otherwise falls back
            // to the plain icon.
            val iconRes = if (item.checked) {
                item.data.highlightedIconRes ?: item.data.iconRes
            } else {
                item.data.iconRes
            }

            // The label is dimmed only when the item is checked and has a highlighted icon. For
            // example, a checked STICKERS entry has no highlighted icon, so it stays white with
            // its plain icon.
            val colorInt = if (item.checked && item.data.highlightedIconRes != null) {
                ContextCompat.getColor(itemView.context, R.color.neutralLightOpacity50)
            } else {
                Color.WHITE
            }

            binding.image.setImageResource(iconRes)
            binding.text.setText(item.data.stringRes)
            binding.text.setTextColor(colorInt)
            // The listener is set again on every bind so that it captures the item now shown,
            // since holders are recycled.
            binding.root.setOnClickListener {
                onItemClick.invoke(binding.root, item.data)
            }
        }
    }
}
