/*
 * Shows a list of group badges, each an image loaded with Glide plus an optional count, and sends
 * taps to onClick. The ListAdapter diffs submitted lists with GroupBadgeDiffCallback.
 * onCreateViewHolder inflates one layout whatever the view type. onBindViewHolder passes the item
 * at each position to the holder, whose bindData override casts it back to DTOGroupBadge before
 * drawing.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupBadge
import com.zendedex.spotlight.databinding.ItemGroupBadgeBinding
import com.zendedex.spotlight.ui.component.BaseViewHolder

class ItemGroupBadgeAdapter(
    private val onClick: (DTOGroupBadge) -> Unit
) : ListAdapter<DTOGroupBadge, BaseViewHolder<Any>>(GroupBadgeDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        val binding = ItemGroupBadgeBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        val item = getItem(position)
        holder.onBindData(item)
    }

    inner class ViewHolder(private val binding: ItemGroupBadgeBinding) :
        BaseViewHolder<Any>(binding) {

        fun bind(item: DTOGroupBadge) {
            binding.apply {
                Glide.with(itemView.context)
                    .load(item.badgeImageUrl)
                    .placeholder(R.drawable.ic_group_placeholder)
                    .into(badgeImageView)

                // The count appears only for counts above one, so a count of 1 or 0 leaves just
                // the image, even though the text below is still set.
                badgeCountTextView.visibility = if (item.count > 1) View.VISIBLE else View.GONE
                badgeCountTextView.text = item.count.toString()

                itemView.setOnClickListener {
                    onClick(item)
                }
            }
        }

        /**
         * Anything other than a DTOGroupBadge fails the safe cast and leaves the row as it was.
         */
        override fun bindData(itemDisplay: Any) {
            (itemDisplay as? DTOGroupBadge)?.let { bind(it) }
        }
    }
}
