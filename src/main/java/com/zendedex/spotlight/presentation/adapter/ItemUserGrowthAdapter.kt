/*
 * Shows community rankings as a numbered list. Each row's data reaches the layout through data
 * binding, but the rank number comes from the holder's adapter position, not from the item. A tap
 * on a row passes its CommunityRankings to the adapter's onClick.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zendedex.spotlight.cleansource.domain.dto.CommunityRankings
import com.zendedex.spotlight.databinding.ItemUserGrowthBinding

class ItemUserGrowthAdapter(
    private val onClick: (CommunityRankings) -> Unit
) : ListAdapter<CommunityRankings, ItemUserGrowthAdapter.ViewHolder>(CommunityDIff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder.from(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        getItem(position)?.let {
            holder.bind(it, onClick)
        }
    }

    class ViewHolder(private val binding: ItemUserGrowthBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(item: CommunityRankings, onClick: ((CommunityRankings) -> Unit)? = null) {
            binding.data = item

            val itemView = this.itemView
            itemView.apply {
                // The rank is one-based: adapter position 0 shows "1" and position 4 shows "5".
                // Because it follows the position and not the item, a row's number only changes
                // when that row is bound again.
                binding.txtPosition.text =
                    (this@ViewHolder.bindingAdapterPosition + 1).toString()
                setOnClickListener {
                    onClick?.invoke(item)
                }
            }
            binding.executePendingBindings()
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = ItemUserGrowthBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }
}
