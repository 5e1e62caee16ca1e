/*
 * Displays a challenge detail list that mixes a header, section headers, ranked posts and inline
 * ad banners, all held as DisplayPostItem values. getItemViewType turns each item's subtype into a
 * numeric id through ViewType, and onCreateViewHolder maps that id back to a holder class.
 * onBindViewHolder hands the raw item to the holder's bindData, which casts it to the subtype it
 * expects. challengeType decides both which header is built and whether posts show a group logo.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter

import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.ItemPostBinding
import com.zendedex.spotlight.databinding.ItemSectionHeaderBinding
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel.DisplayPostItem
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.InlineBannerItemViewHolder
import com.zendedex.spotlight.ui.component.BaseViewHolder
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.videofeeds.Post

/**
 * A challengeType above zero marks a group challenge. adapterRankings and the tutorial, creator
 * and prize callbacks are passed only to header holders.
 */
class ItemTopPostAdapter(
    val showBadge: Boolean = false,
    val challengeType: Int = 0,
    val adapterRankings: ItemGroupDetailRankingsAdapter? = null,
    private val onPostTapped: (post: Post) -> Unit,
    val onTutorialPostTapped: ((post: Post) -> Unit),
    val onCreatorTapped: ((user: User) -> Unit),
    val onPrizeTapped: (() -> Unit)
) :
    ListAdapter<DanceChallengeViewModel.DisplayPostItem, BaseViewHolder<Any>>(PostDIff()) {

    companion object {
        val LOG_TAG = "ItemTopPostAdapter"
    }

    /**
     * The when in fromDisplayPostItem has no else branch, so DisplayPostItem must be sealed, and a
     * new subtype needs a case here before it compiles.
     */
    enum class ViewType {
        header, sectionHeader, post, ad;

        /**
         * Explicit ids keep getItemViewType's values fixed even if entries are reordered, and
         * onCreateViewHolder compares against these same ids.
         */
        val typeId get() = when(this) {
            header -> 0
            sectionHeader -> 1
            post -> 2
            ad -> 3
        }

        companion object {
            fun fromDisplayPostItem(postItem: DisplayPostItem): ViewType {
                return when (postItem) {
                    is DisplayPostItem.Header -> header
                    is DisplayPostItem.SectionHeader -> sectionHeader
                    is DisplayPostItem.PostItem -> post
                    is DisplayPostItem.AdItem -> ad
                }
            }
        }
    }

    override fun getItemViewType(position: Int): Int {
        return ViewType.fromDisplayPostItem(getItem(position)).typeId
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        if(viewType == ViewType.header.typeId) {
            // A group challenge gets the header that also receives the rankings adapter. Otherwise
            // the plain challenge header is used.
            if (challengeType > 0) {
                return GroupChallengeDetailHeaderViewHolder.from(parent, adapterRankings, onTutorialPostTapped, onCreatorTapped, onPrizeTapped) as BaseViewHolder<Any>
            } else {
                return ChallengeDetailHeaderViewHolder.from(parent, onTutorialPostTapped, onCreatorTapped, onPrizeTapped) as BaseViewHolder<Any>
            }
        } else if (viewType == ViewType.post.typeId) {
            val binding = ItemPostBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PostViewHolder(binding) as BaseViewHolder<Any>
        } else if (viewType == ViewType.ad.typeId) {
            return InlineBannerItemViewHolder.from(parent) as BaseViewHolder<Any>
        } else if (viewType == ViewType.sectionHeader.typeId) {
            val binding = ItemSectionHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return SectionHeaderViewHolder(binding) as BaseViewHolder<Any>
        } else {
            // Any id not matched above falls back to a post row.
            val binding = ItemPostBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return PostViewHolder(binding) as BaseViewHolder<Any>
        }
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        val item = getItem(position)

        // No type check here, because each holder's bindData casts the item itself and returns
        // without changes on a mismatch.
        holder.bindData(item)
    }

    inner class PostViewHolder(private val binding: ItemPostBinding) : BaseViewHolder<Any>(binding) {

        fun bind(
            item: Post,
            showBadge: Boolean = false,
            onClick: ((Post) -> Unit)? = null
        ) {
            binding.setData(item)


            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
            // Visibility is reset on every bind because recycled rows may carry a previous post's
            // state. Ranks outside 1 to 3 hide both views below.
            binding.rank.visibility = View.VISIBLE
            binding.icon.visibility = if (showBadge) View.VISIBLE else View.GONE

            // The logo shows only for group challenges whose post has a logo URL. Otherwise it is
            // hidden so a recycled row does not keep an old logo.
            if (challengeType > 0 && item.groupLogoUrl != null) {
                binding.postGroupLogoUrl.visibility = View.VISIBLE
                Glide
                    .with(itemView.context)
                    .load(item.groupLogoUrl)
                    .placeholder(R.drawable.ic_group_placeholder)
                    .into(binding.postGroupLogoUrl)
            } else {
                binding.postGroupLogoUrl.visibility = View.GONE
            }

            // Ranks 1, 2 and 3 each get their own rank background and badge drawable. For example,
            // rank 2 with showBadge false shows the gray rank box, while the icon is loaded with
            // badge_2 but stays hidden.
            when (item.rank) {
                1 -> {
                    binding.rank.setBackgroundResource(R.drawable.box_rounded_item_rank_yellow)
                    Glide
                        .with(itemView.context)
                        .load(R.drawable.badge_1)
                        .placeholder(R.drawable.ic_group_placeholder)
                        .into(binding.icon)
                }
                2 -> {
                    binding.rank.setBackgroundResource(R.drawable.box_rounded_item_rank_gray)
                    Glide
                        .with(itemView.context)
                        .load(R.drawable.badge_2)
                        .placeholder(R.drawable.ic_group_placeholder)
                        .into(binding.icon)
                }
                3 -> {
                    binding.rank.setBackgroundResource(R.drawable.box_rounded_item_rank_brow)
                    Glide
                        .with(itemView.context)
                        .load(R.drawable.badge_3)
                        .placeholder(R.drawable.ic_group_placeholder)
                        .into(binding.icon)
                }
                else -> {
                    binding.rank.visibility = View.GONE
                    binding.icon.visibility = View.GONE
                }
            }
            binding.executePendingBindings()
        }

        override fun bindData(itemDisplay: Any) {
            // Items of another subtype are ignored, and a PostItem with a null post binds nothing.
            val item = itemDisplay as? DisplayPostItem.PostItem ?: return

            // Uses the adapter-level showBadge and onPostTapped, so every post row shares one
            // badge setting and one tap handler.
            item.post?.let { bind(it, showBadge, onPostTapped) }
        }
    }

    inner class SectionHeaderViewHolder(private val binding: ItemSectionHeaderBinding) : BaseViewHolder<Any>(binding) {
        override fun bindData(itemDisplay: Any) {
            // Only the title is bound. Items that are not a SectionHeader leave the row unchanged.
            val item = itemDisplay as? DisplayPostItem.SectionHeader ?: return

            binding.titleTextView.text = item.title
        }
    }
}
