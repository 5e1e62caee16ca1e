/*
 * Lists challenge posts with rank styling and binds only DisplayPostItem.PostItem entries. Every
 * row uses one layout. onBindViewHolder passes the display item to bindData, which unwraps the
 * Post and calls bind with the adapter's isBadge and onClick. challengeType gates two things: the
 * badge icon can appear only when it is 0, and a group logo only when it is above 0.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.ItemPostChallengesBinding
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel
import com.zendedex.spotlight.ui.component.BaseViewHolder
import com.zendedex.spotlight.videofeeds.Post

class ItemPostAdapter(
    val isBadge: Boolean = false,
    val challengeType: Int = 0,
    private val onClick: (Post) -> Unit,
) : ListAdapter<DanceChallengeViewModel.DisplayPostItem, BaseViewHolder<Any>>(PostDIff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        val binding = ItemPostChallengesBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        val item = getItem(position)
        holder.bindData(item)
    }

    inner class ViewHolder(private val binding: ItemPostChallengesBinding) :
        BaseViewHolder<Any>(binding) {

        /**
         * Rank visibility is set to visible before the rank switch, so a holder reused from a row
         * ranked above 3 shows its rank again. The switch then hides rank and icon for any rank
         * other than 1 to 3. For example, isBadge true with challengeType 0 and rank 2 gives a
         * gray box and a visible badge_2 icon, while rank 5 hides both.
         */
        fun bind(
            item: Post,
            isBadge: Boolean = false,
            onClick: ((Post) -> Unit)? = null
        ) {
            binding.data = item
            itemView.setOnClickListener {
                onClick?.invoke(item)
            }

            binding.rank.visibility = View.VISIBLE
            binding.icon.visibility =
                if (isBadge && challengeType == 0) View.VISIBLE else View.GONE


            // The else branch hides the logo view, so a recycled row does not keep a previous
            // post's logo.
            if (challengeType > 0 && item.groupLogoUrl != null) {
                binding.postGroupLogoUrl.visibility = View.VISIBLE
                Glide.with(itemView.context).load(item.groupLogoUrl).into(binding.postGroupLogoUrl)
            } else {
                binding.postGroupLogoUrl.visibility = View.GONE
            }

            when (item.rank) {
                1 -> {
                    binding.rank.setBackgroundResource(R.drawable.box_rounded_item_rank_yellow)
                    Glide.with(itemView.context).load(R.drawable.badge_1).into(binding.icon)
                }

                2 -> {
                    binding.rank.setBackgroundResource(R.drawable.box_rounded_item_rank_gray)
                    Glide.with(itemView.context).load(R.drawable.badge_2).into(binding.icon)
                }

                3 -> {
                    binding.rank.setBackgroundResource(R.drawable.box_rounded_item_rank_brow)
                    Glide.with(itemView.context).load(R.drawable.badge_3).into(binding.icon)
                }

                else -> {
                    binding.rank.visibility = View.GONE
                    binding.icon.visibility = View.GONE
                }
            }
            binding.executePendingBindings()
        }

        /**
         * AdItem and any other value that is not a PostItem are ignored here.
         */
        override fun bindData(itemDisplay: Any) {
            (itemDisplay as? DanceChallengeViewModel.DisplayPostItem.PostItem)?.let {
                bind(it.post, isBadge, onClick)
            }
        }
    }
}
