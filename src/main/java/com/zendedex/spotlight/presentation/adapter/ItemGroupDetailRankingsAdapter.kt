/*
 * Renders a leaderboard of groups supplied through BasePagingAdapter, each row showing its rank,
 * name, formatted like count and logo. getViewHolder and onCreateViewHolder both build the same
 * ViewHolder. onBindViewHolder hands each non-null item to bindData, which keeps only DTOGroup
 * values and binds them with the adapter's onClick.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.ItemGroupDetailLeaderBoardBinding
import com.zendedex.spotlight.ui.component.BasePagingAdapter
import com.zendedex.spotlight.ui.component.BaseViewHolder
import kotlin.math.abs
import kotlin.math.log10
import kotlin.math.pow

class ItemGroupDetailRankingsAdapter(
    private val onClick: (DTOGroup) -> Unit
) : BasePagingAdapter<Any, BaseViewHolder<Any>>(ItemGroupDetailRankingsDiffCallback()) {

    override fun getViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater,
        viewType: Int
    ): BaseViewHolder<Any> {
        val binding = ItemGroupDetailLeaderBoardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        val binding = ItemGroupDetailLeaderBoardBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        // A null item is not bound, but the width below is still applied to the row.
        getItem(position)?.let {
            holder.bindData(it)
        }
        val displayMetrics = holder.itemView.context.resources.displayMetrics
        val layoutParams = holder.itemView.layoutParams
        // Each row takes two thirds of the screen width, so a 1080 px wide screen gives 720 px
        // rows. The params are assigned back so the view lays out again at the new width.
        layoutParams.width = (displayMetrics.widthPixels / 1.5).toInt()
        holder.itemView.layoutParams = layoutParams
    }

    /**
     * Counts of 1000 and up are scaled by groups of three digits. exp counts those groups and
     * picks the suffix, and the value is divided by 1000^exp and rounded to one decimal. For 1500,
     * log10 is about 3.18, so exp is 1, rint(15.0)/10 is 1.5, and the result is "1.5K likes". For
     * 2500000, exp is 2 and the result is "2.5M likes". Counts below 1000, negatives included,
     * return at the first line unscaled.
     */
    fun formatLikes(likeCount: Int): String {
        if (likeCount < 1000) return "$likeCount likes"
        val value = likeCount.toDouble()
        val sign = if (value < 0.0) "-" else ""
        val absValue = abs(value)
        if (absValue < 1000.0) return "$sign$absValue likes"
        val exp = (log10(absValue) / 3.0).toInt()
        val suffixes = arrayOf("K", "M", "G", "T", "P", "E")
        // Scaled value rounded to one decimal place
        return "$sign${Math.rint(10 * absValue / 1000.0.pow(exp)) / 10.0}${suffixes[exp - 1]} likes"
    }

    inner class ViewHolder(private val binding: ItemGroupDetailLeaderBoardBinding) :
        BaseViewHolder<Any>(binding) {

        fun bind(item: DTOGroup, onClick: ((DTOGroup) -> Unit)? = null) {
            binding.apply {
                itemView.setOnClickListener {
                    onClick?.invoke(item)
                }

                // The rank comes from the holder's adapter position, so it is 1-based and ends in
                // a period, as in "1.".
                groupLeaderBoardIndex.text = "${(bindingAdapterPosition + 1)}."
                groupLeaderBoardName.text = item.name
                groupLeaderBoardLikeCount.text = formatLikes(item.likeCount)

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
