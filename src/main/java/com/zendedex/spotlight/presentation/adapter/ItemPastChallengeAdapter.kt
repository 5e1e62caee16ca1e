/*
 * Feeds a RecyclerView of past challenges that mixes inline banner ads with challenge rows,
 * choosing the row kind from each DisplayChallenge's isAdView flag. getItemViewType maps that flag
 * to a view type id, onCreateViewHolder inflates the matching holder, and onBindViewHolder hands
 * either the ad wrapped as DisplayPostItem.AdItem or the FeaturedTrack itself to bindData. Each
 * challenge row builds its own nested ItemPostAdapter for the track's posts. A tap on the row or
 * on any nested post reports the whole FeaturedTrack through onClick.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.ItemInlineAdaptiveBannerBinding
import com.zendedex.spotlight.databinding.LayoutPastChallengesBinding
import com.zendedex.spotlight.presentation.discover.featured.DisplayChallenge
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.InlineBannerItemViewHolder
import com.zendedex.spotlight.ui.component.BaseViewHolder

class ItemPastChallengeAdapter(
    private val onClick: (FeaturedTrack) -> Unit,
) : ListAdapter<DisplayChallenge, BaseViewHolder<Any>>(FeaturedTrackDIff()) {

    /**
     * Any view type other than the banner id falls through to the same challenge layout as
     * CHALLENGE, so every non-ad row gets a ViewHolder.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        return when (viewType) {
            ItemFeaturedChallengeAdapter.ChallengeViewType.INLINE_BANNER_AD.typeId -> {
                return InlineBannerItemViewHolder(
                    ItemInlineAdaptiveBannerBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            ItemFeaturedChallengeAdapter.ChallengeViewType.CHALLENGE.typeId -> {
                ViewHolder(
                    LayoutPastChallengesBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }

            else -> {
                ViewHolder(
                    LayoutPastChallengesBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }

    /**
     * These ids must match the ones onCreateViewHolder switches on, which is why both read from
     * ItemFeaturedChallengeAdapter.ChallengeViewType.
     */
    override fun getItemViewType(position: Int): Int {
        return if (getItem(position).isAdView) {
            ItemFeaturedChallengeAdapter.ChallengeViewType.INLINE_BANNER_AD.typeId
        } else {
            ItemFeaturedChallengeAdapter.ChallengeViewType.CHALLENGE.typeId
        }
    }

    /**
     * An ad entry with a null adView skips bindData, and so does a challenge entry with a null
     * challenge.
     */
    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        if (getItem(position).isAdView) {
            getItem(position).adView?.let {
                holder.bindData(DanceChallengeViewModel.DisplayPostItem.AdItem(it))
            }
        } else {

            getItem(position).challenge?.let {
                holder.bindData(it)
            }
        }
    }

    inner class ViewHolder(private val binding: LayoutPastChallengesBinding) :
        BaseViewHolder<Any>(binding) {

        /**
         * Only FeaturedTrack payloads are bound. Any other value fails the safe cast and is
         * ignored.
         */
        override fun bindData(itemDisplay: Any) {
            (itemDisplay as? FeaturedTrack)?.let {
                bind(it, onClick)
            }
        }

        fun bind(item: FeaturedTrack, onClick: ((FeaturedTrack) -> Unit)? = null) {
            binding.data = item
            // A fresh nested adapter is created on every bind, so posts from an item previously
            // bound to this holder do not carry over. Its callback drops the tapped post and
            // reports the enclosing track instead.
            val postAdapter = ItemPostAdapter(onClick = {
                onClick?.invoke(item)
            })
            binding.adapterRecycle = postAdapter
            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
            // With no posts, the skeleton stays visible and the nested adapter gets no list.
            // Otherwise each Post is wrapped as PostItem, the only type ItemPostAdapter binds.
            if (!item.listPost.isNullOrEmpty()) {
                binding.postSkeletonView.root.visibility = View.GONE
                postAdapter.submitList(item.listPost!!.map {
                    DanceChallengeViewModel.DisplayPostItem.PostItem(
                        it
                    )
                })
            } else {
                binding.postSkeletonView.root.visibility = View.VISIBLE
            }

            // bindingAdapterPosition is 0 only for the first row, so that row alone hides its
            // separator.
            binding.separatorView.visibility =
                if (bindingAdapterPosition == 0) View.GONE else View.VISIBLE
            // The image source falls back from artworkUrl to the host's userImageUrl, then to
            // origUserImageUrl. ic_music shows while the load is pending.
            Glide.with(itemView.context).load(
                item.artworkUrl ?: item.hostUser?.userImageUrl ?: item.hostUser?.origUserImageUrl
                ?: ""
            )
                .transform(CenterInside(), RoundedCorners(16))
                .transition(
                    DrawableTransitionOptions.withCrossFade()
                )
                .placeholder(R.drawable.ic_music)
                .into(binding.userImageView)
            binding.executePendingBindings()
        }
    }
}
