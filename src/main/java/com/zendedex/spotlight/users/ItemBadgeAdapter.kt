/*
 * Holds the profile's badges as a ListAdapter. Each submitted list is compared with the previous
 * one through BadgeDiffCallback, so only rows whose badge changed are rebound.
 */
package com.zendedex.spotlight.users

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.cleansource.domain.dto.BadgesUser
import com.zendedex.spotlight.databinding.ItemBadgeBinding

/**
 * The profile's badges: each row binds one BadgesUser (image and count) and reports taps through onClick.
 */
class ItemBadgeAdapter(
    private val onClick: (BadgesUser) -> Unit
) : ListAdapter<BadgesUser, ItemBadgeAdapter.ViewHolder>(BadgeDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemBadgeBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ItemBadgeBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: BadgesUser) {
            binding.data = item
            // Applies the new data at once, so a recycled row does not briefly show the previous
            // badge.
            binding.executePendingBindings()
            // Set again on each bind, so a recycled row reports the item it shows now.
            itemView.setOnClickListener { onClick(item) }
        }
    }

    private class BadgeDiffCallback : DiffUtil.ItemCallback<BadgesUser>() {
        /**
         * Matching ids mean the same row; any difference by == then rebinds it.
         */
        override fun areItemsTheSame(oldItem: BadgesUser, newItem: BadgesUser) = oldItem.id == newItem.id
        override fun areContentsTheSame(oldItem: BadgesUser, newItem: BadgesUser) = oldItem == newItem
    }
}
