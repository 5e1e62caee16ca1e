/*
 * Shows groups in a ListAdapter diffed by ItemGroupLeaderBoardDiffCallback, each row holding a
 * rank number and the group logo. Tapping a row passes its DTOGroup to onClick. onBindViewHolder
 * calls bindData, which casts the item to DTOGroup and calls bind with the adapter's callback. It
 * then resizes the row.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.ItemGroupLeaderBoardBinding
import com.zendedex.spotlight.ui.component.BaseViewHolder

class ItemGroupLeaderBoardAdapter(
    private val onClick: (DTOGroup) -> Unit
) : ListAdapter<DTOGroup, BaseViewHolder<Any>>(ItemGroupLeaderBoardDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        val binding = ItemGroupLeaderBoardBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        val item = getItem(position)
        holder.bindData(item)
        val displayMetrics = holder.itemView.context.resources.displayMetrics
        val layoutParams = holder.itemView.layoutParams
        // Rows take one third of the screen width by integer division, so three fit side by side.
        // A 1080 px screen gives 360 px rows.
        layoutParams.width = displayMetrics.widthPixels / 3
        holder.itemView.layoutParams = layoutParams
    }

    inner class ViewHolder(private val binding: ItemGroupLeaderBoardBinding) :
        BaseViewHolder<Any>(binding) {

        fun bind(item: DTOGroup, onClick: ((DTOGroup) -> Unit)? = null) {
            binding.apply {
                itemView.setOnClickListener {
                    onClick?.invoke(item)
                }

                // The rank is the adapter position plus one with no trailing period, so the first
                // row shows "1".
                groupLeaderBoardIndex.text = "${(bindingAdapterPosition + 1)}"

                Glide.with(itemView.context).load(item.groupLogoUrl)
                    .placeholder(R.drawable.ic_group_placeholder)
                    .into(binding.groupLeaderBoardLogo)

            }
        }

        override fun bindData(itemDisplay: Any) {
            (itemDisplay as? DTOGroup)?.let {
                bind(it, onClick)
            }
        }
    }
}
