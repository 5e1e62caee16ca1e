/*
 * Paging adapter for the premium feed, mixing Post items with banner ad items. getItemViewType
 * maps each item to a PostViewType id, and getViewHolder inflates the matching binding and holder
 * for that id. The three post holders share the same steps: a tap callback, the view-count text,
 * and a thumbnail from shortClipUrl with a 200 ms cross-fade. They differ in whether they show the
 * coloured label and the title and description. PostDiffUtil tells the paging list which rows
 * stayed, moved or changed.
 */
package com.zendedex.spotlight.presentation.premium_feed.premium_post_feed

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.google.android.gms.ads.AdView
import com.zendedex.spotlight.databinding.ItemInlineAdaptiveBannerBinding
import com.zendedex.spotlight.databinding.ItemPremiumPostBinding
import com.zendedex.spotlight.databinding.ItemPremiumPostWithTitleBinding
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel
import com.zendedex.spotlight.ui.component.BasePagingAdapter
import com.zendedex.spotlight.ui.component.BaseViewHolder
import com.zendedex.spotlight.utils.extensions.getReadableCount
import com.zendedex.spotlight.videofeeds.Post
import com.zendedex.spotlight.videofeeds.UserFeedType

class PremiumPostAdapter(
    val onPostTapped: (Post) -> Unit,
) : BasePagingAdapter<Any, BaseViewHolder<Any>>(PostDiffUtil()) {
    companion object {
        val LOG_TAG = "PremiumPostAdapter"
    }

    // region [scope: Internal Declarations]

    private class PostDiffUtil : DiffUtil.ItemCallback<Any>() {
        /**
         * Posts match by id, and AdViews match by view id. Any other pairing returns false, so
         * DiffUtil treats those rows as removed and reinserted.
         */
        override fun areItemsTheSame(oldItem: Any, newItem: Any): Boolean {
            if (oldItem is Post && newItem is Post) {
                return newItem.id == oldItem.id
            } else if (oldItem is AdView && newItem is AdView) {
                return newItem.id == oldItem.id
            }

            return false
        }

        override fun areContentsTheSame(oldItem: Any, newItem: Any): Boolean {
            // Only caption, clip file URL and short clip URL are compared. A change in only
            // viewCount or postLabel counts as the same content, so the bound row is not rebound.
            if (oldItem is Post && newItem is Post) {
                return oldItem.caption == newItem.caption
                        && oldItem.clipFileUrl == newItem.clipFileUrl
                        && oldItem.shortClipUrl == newItem.shortClipUrl

            } else if (oldItem is AdView && newItem is AdView) {
                return newItem.id == oldItem.id
            }

            return false
        }
    }

    /**
     * Used for normal feed posts and as the fallback holder. Its label is always hidden, even when
     * the post has one.
     */
    inner class NormalItemViewHolder (
        private val binding: ItemPremiumPostBinding,
    ) : BaseViewHolder<Any>(binding) {
        override fun bindData(itemDisplay: Any) {
            // Non-Post items return early, leaving whatever the recycled views showed before.
            val post = itemDisplay as? Post ?: return
            binding.contentView.setOnClickListener {
                onPostTapped(post)
            }

            val endpoint = post.shortClipUrl
            if (post.viewCount != null) {
                binding.viewCountTextView.visibility = View.VISIBLE
                // The count is shown as "▷ " followed by the readable form from getReadableCount.
                // A null count hides the text view instead.
                val displayCount = post.viewCount!!.getReadableCount()
                binding.viewCountTextView.text = "▷ $displayCount"

            } else {
                binding.viewCountTextView.visibility = View.GONE
            }

            // Glide loads into the image view's own context, so the request follows that view's
            // lifecycle.
            Glide.with(binding.postImage.context)
                .load(endpoint)
                .transition(DrawableTransitionOptions.withCrossFade(200)) // Time in ms
                .into(binding.postImage)

            binding.labelView.visibility = View.GONE
        }
    }

    /**
     * Same binding and bind steps as the normal holder, plus the coloured post label.
     */
    inner class PremiumItemViewHolder (
        private val binding: ItemPremiumPostBinding,
    ) : BaseViewHolder<Any>(binding) {
        override fun bindData(itemDisplay: Any) {
            val post = itemDisplay as? Post ?: return
            binding.contentView.setOnClickListener {
                onPostTapped(post)
            }

            val endpoint = post.shortClipUrl
            if (post.viewCount != null) {
                binding.viewCountTextView.visibility = View.VISIBLE
                val displayCount = post.viewCount!!.getReadableCount()
                binding.viewCountTextView.text = "▷ $displayCount"

            } else {
                binding.viewCountTextView.visibility = View.GONE
            }

            Glide.with(binding.postImage.context)
                .load(endpoint)
                .transition(DrawableTransitionOptions.withCrossFade(200)) // Time in ms
                .into(binding.postImage)

            if (post.postLabel.isValidLabel()) {
                binding.labelView.visibility = View.VISIBLE
                binding.labelTextView.text = post.postLabel.label
                // Color.parseColor throws IllegalArgumentException on a string it cannot parse, so
                // hexColor must be in a form such as #RRGGBB.
                binding.labelView.setCardBackgroundColor(Color.parseColor(post.postLabel.hexColor))

            } else {
                binding.labelView.visibility = View.GONE
            }
        }
    }

    /**
     * Uses the titled layout and shows caption2 as the title and caption as the description, in
     * addition to the premium label.
     */
    inner class TitledPremiumItemViewHolder (
        private val binding: ItemPremiumPostWithTitleBinding,
    ) : BaseViewHolder<Any>(binding) {
        override fun bindData(itemDisplay: Any) {
            val post = itemDisplay as? Post ?: return
            binding.contentView.setOnClickListener {
                onPostTapped(post)
            }

            val endpoint = post.shortClipUrl
            if (post.viewCount != null) {
                binding.viewCountTextView.visibility = View.VISIBLE
                val displayCount = post.viewCount!!.getReadableCount()
                binding.viewCountTextView.text = "▷ $displayCount"

            } else {
                binding.viewCountTextView.visibility = View.GONE
            }

            Glide.with(binding.postImage.context)
                .load(endpoint)
                .transition(DrawableTransitionOptions.withCrossFade(200)) // Time in ms
                .into(binding.postImage)

            binding.titleTextView.text = post.caption2
            binding.descriptionTextView.text = post.caption

            if (post.postLabel.isValidLabel()) {
                binding.labelView.visibility = View.VISIBLE
                binding.labelTextView.text = post.postLabel.label
                binding.labelView.setCardBackgroundColor(Color.parseColor(post.postLabel.hexColor))

            } else {
                binding.labelView.visibility = View.GONE
            }
        }
    }

    // endregion

    // region [scope: Framework Delegation]

    override fun getItemViewType(position: Int): Int {
        // Positions outside 0 until itemCount fall back to NORMAL without calling getItem.
        if (position < 0 || position >= itemCount) {
            return PostViewType.NORMAL.typeId
        }

        val item = getItem(position)
        return when(item) {
            is DanceChallengeViewModel.DisplayPostItem.AdItem -> {
                PostViewType.INLINE_BANNER_AD.typeId
            }
            is Post -> {
                // For example, a Post whose feedType is PREMIUM_POST_WITH_TITLE gives 2. A feed
                // type other than the two premium ones gives 0.
                when(item.feedType) {
                    UserFeedType.PREMIUM_POST -> PostViewType.PREMIUM.typeId
                    UserFeedType.PREMIUM_POST_WITH_TITLE -> PostViewType.TITLED_PREMIUM.typeId
                    else -> PostViewType.NORMAL.typeId
                }
            }
            else -> PostViewType.NORMAL.typeId
        }
    }

    /**
     * Maps each type id back to its holder, for example 3 to InlineBannerItemViewHolder. An
     * unknown id falls back to the normal layout, so an unexpected type never leaves a row without
     * a holder.
     */
    override fun getViewHolder(parent: ViewGroup, inflater: LayoutInflater, viewType: Int): BaseViewHolder<Any> {
        return if (viewType == PostViewType.NORMAL.typeId) {
            val viewBinding = ItemPremiumPostBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            NormalItemViewHolder(viewBinding)

        } else if (viewType == PostViewType.PREMIUM.typeId) {
            val viewBinding = ItemPremiumPostBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            PremiumItemViewHolder(viewBinding)

        } else if (viewType == PostViewType.TITLED_PREMIUM.typeId) {
            val viewBinding = ItemPremiumPostWithTitleBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            TitledPremiumItemViewHolder(viewBinding)

        } else if (viewType == PostViewType.INLINE_BANNER_AD.typeId) {
            val binding = ItemInlineAdaptiveBannerBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            InlineBannerItemViewHolder(binding)

        } else {
            val defaultBinding = ItemPremiumPostBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            NormalItemViewHolder(defaultBinding)
        }
    }

    /**
     * The ids 0 to 3 must stay distinct, because RecyclerView uses them to choose the holder and
     * to keep recycled views of each type apart.
     */
    enum class PostViewType() {
        NORMAL,
        PREMIUM,
        TITLED_PREMIUM,
        INLINE_BANNER_AD;

        val typeId: Int
            get() = when (this) {
                NORMAL -> { 0 }
                PREMIUM -> { 1 }
                TITLED_PREMIUM -> { 2 }
                INLINE_BANNER_AD -> { 3 }
            }
    }

    //endregion
}
