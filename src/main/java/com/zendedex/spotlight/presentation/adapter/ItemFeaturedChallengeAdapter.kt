/*
 * Shows a list of featured challenges in which some rows are inline banner ads. Each
 * DisplayChallenge is diffed by FeaturedTrackDIff and typed as ad or challenge by getItemViewType.
 * Ad rows get an InlineBannerItemViewHolder, which receives the ad wrapped in an AdItem. Challenge
 * rows get the inner ViewHolder, which receives the FeaturedTrack. The inner holder builds new
 * post and leaderboard adapters on each bind and sends row, post and leaderboard clicks to the
 * adapter's onClick.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.ItemInlineAdaptiveBannerBinding
import com.zendedex.spotlight.databinding.LayoutChallengesBinding
import com.zendedex.spotlight.presentation.discover.featured.DisplayChallenge
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel
import com.zendedex.spotlight.presentation.premium_feed.premium_post_feed.InlineBannerItemViewHolder
import com.zendedex.spotlight.ui.component.BaseViewHolder

class ItemFeaturedChallengeAdapter(
    private val onClick: (FeaturedTrack) -> Unit
) : ListAdapter<DisplayChallenge, BaseViewHolder<@JvmSuppressWildcards Any>>(
    FeaturedTrackDIff()
) {

    /**
     * Maps the two kinds of row to the integer view types that RecyclerView uses: CHALLENGE is 0
     * and INLINE_BANNER_AD is 1.
     */
    enum class ChallengeViewType {
        CHALLENGE,
        INLINE_BANNER_AD;

        val typeId: Int
            get() = when (this) {
                CHALLENGE -> 0
                INLINE_BANNER_AD -> 1
            }
    }

    override fun getItemViewType(position:  @JvmSuppressWildcards Int): Int {
        // A position outside 0 until itemCount falls back to the challenge type instead of calling
        // getItem, which would throw for that index.
        return if (position >= 0 && position < itemCount) {
            val displayItem = getItem(position)
            if (displayItem.isAdView)
                ChallengeViewType.INLINE_BANNER_AD.typeId
            else {
                ChallengeViewType.CHALLENGE.typeId
            }
        } else ChallengeViewType.CHALLENGE.typeId
    }


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType:  @JvmSuppressWildcards Int
    ): BaseViewHolder<Any> {
        // Any view type other than the two known ids also gets a challenge ViewHolder.
        return if (viewType == ChallengeViewType.INLINE_BANNER_AD.typeId) {
            InlineBannerItemViewHolder(
                ItemInlineAdaptiveBannerBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        } else if (viewType == ChallengeViewType.CHALLENGE.typeId) {
            ViewHolder(LayoutChallengesBinding.inflate(LayoutInflater.from(parent.context), parent, false))
        } else ViewHolder(
            LayoutChallengesBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }


    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position:  @JvmSuppressWildcards Int) {
        // An ad row with no adView, or a challenge row with no challenge, binds nothing, so the
        // holder keeps whatever it showed before.
        if (getItem(position).isAdView) getItem(position).adView?.let {
            holder.bindData(
                DanceChallengeViewModel.DisplayPostItem.AdItem(
                    it
                ))
        } else getItem(position).challenge?.let { holder.bindData(it) }

    }

    inner class ViewHolder(private val binding: LayoutChallengesBinding) :
        BaseViewHolder<@JvmSuppressWildcards Any>(binding) {

        /**
         * Ignores anything that is not a FeaturedTrack and binds with the adapter's own onClick.
         */
        override fun bindData(itemDisplay: @JvmSuppressWildcards Any) {
            if (itemDisplay !is FeaturedTrack) return
            bind(itemDisplay, onClick)


        }


        /**
         * Rebuilds the whole row for one challenge. Each call creates a new ItemPostAdapter and
         * gives it the ended flag, the challenge type and a click that reports this item.
         */
        fun bind(item: FeaturedTrack, onClick: ((FeaturedTrack) -> Unit)? = null) {
            binding.data = item

            val isChallengeEnded: Boolean = item.isChallengeEnded
            val challengeType: Int = item.challengeType
            val postAdapter =
                ItemPostAdapter(isChallengeEnded, challengeType, { onClick?.invoke(item) })
            binding.adapterRecycle = postAdapter
            val listGroupLeaderBoardItems: List<DTOGroup>? = item.listGroupLeaderBoardItems

            // The leaderboard appears only for school or group challenges whose group list is
            // non-null and non-empty, and it gets a new adapter filled with that list.
            if ((item.isSchoolChallenge || item.isGroupChallenge) && listGroupLeaderBoardItems != null && listGroupLeaderBoardItems.isNotEmpty()) {
                val leaderBoardAdapter = ItemGroupLeaderBoardAdapter({ onClick?.invoke(item) })
                binding.adapterLeaderBoard = leaderBoardAdapter
                binding.adapterLeaderBoard?.submitList(item.listGroupLeaderBoardItems)
                binding.leaderBoardRecyclerView.adapter = binding.adapterLeaderBoard
                binding.leaderBoardRecyclerView.visibility = View.VISIBLE
            } else
                binding.leaderBoardRecyclerView.visibility = View.GONE

            Glide.with(itemView.context).load(item.banner ?: "").into(binding.backgroundImageView)

            // If both flags are set, the group branch wins. Only plain challenges show cardView,
            // and they always hide the leaderboard.
            if (item.isGroupChallenge) {
                if (listGroupLeaderBoardItems != null && listGroupLeaderBoardItems.isNotEmpty()) binding.leaderBoardRecyclerView.visibility =
                    View.VISIBLE
                binding.groupChallengeTitle.visibility = View.VISIBLE
                binding.schoolChallengeTitle.visibility = View.GONE
                binding.cardView.visibility = View.GONE
            } else if (item.isSchoolChallenge) {
                if (listGroupLeaderBoardItems != null && listGroupLeaderBoardItems.isNotEmpty()) binding.leaderBoardRecyclerView.visibility =
                    View.VISIBLE
                binding.schoolChallengeTitle.visibility = View.VISIBLE
                binding.groupChallengeTitle.visibility = View.GONE
                binding.cardView.visibility = View.GONE
            } else {
                binding.leaderBoardRecyclerView.visibility = View.GONE
                binding.groupChallengeTitle.visibility = View.GONE
                binding.schoolChallengeTitle.visibility = View.GONE
                binding.cardView.visibility = View.VISIBLE
            }


            // Both time labels are hidden first, so the branch below leaves exactly one of them
            // visible.
            binding.timeLiteralEnded.visibility = View.GONE
            binding.timeLiteralEndin.visibility = View.GONE


            itemView.setOnClickListener {
                onClick?.invoke(item)
            }

            if (!item.isChallengeEnded) {
                binding.timeLiteralEndin.visibility = View.VISIBLE
                binding.timeLottie.loop(true)
                binding.timeLottie.playAnimation()
                // For a challenge that has not ended, challengeRemainingTime must be set; a null
                // value throws here.
                binding.txtTime.text = challengeRemainingTime(item.challengeRemainingTime!!)
            }
            else {
                binding.timeLottie.loop(false)
                binding.timeLiteralEnded.visibility = View.VISIBLE
            }

            // Uses userImageUrl first, then origUserImageUrl, drawn as a circle with a cross-fade.
            Glide.with(this.itemView.context).load(
                (item.hostUser?.userImageUrl) ?: (item.hostUser?.origUserImageUrl) ?: ""
            ).circleCrop().transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.ic_music).into(binding.userHostImageView)
            // With posts, the skeleton is hidden and each post is wrapped as a PostItem for the
            // post adapter. With a null or empty list, the skeleton stays visible and the new
            // adapter holds no posts.
            if (item.listPost != null && item.listPost!!.isNotEmpty()) {
                binding.postSkeletonView.root.visibility = View.GONE
                postAdapter.submitList(item.listPost!!.map { DanceChallengeViewModel.DisplayPostItem.PostItem(
                    it
                ) })
            } else binding.postSkeletonView.root.visibility = View.VISIBLE


            // Applies the pending data-binding changes now rather than on the next frame, so the
            // recycled row shows this item when it is laid out.
            binding.executePendingBindings()
        }


        /**
         * Turns a count treated as seconds into its largest whole unit, dropping remainders and
         * making negative values positive. For example, 3599 gives "59 minutes", 5400 gives "1
         * hours", and 200000 gives 55 hours, which becomes "2 days".
         */
        private val challengeRemainingTime = { secondsUntilFinished: Int ->
            val millisRemaining = if (secondsUntilFinished <= 0) secondsUntilFinished * -1 else secondsUntilFinished
            val minutesRemaining = millisRemaining / 60
            val hoursRemaining = minutesRemaining / 60
            val daysRemaining = hoursRemaining / 24
            when {
                hoursRemaining < 1 -> "$minutesRemaining minutes"
                hoursRemaining < 24 -> "$hoursRemaining hours"
                else -> "$daysRemaining days"
            }
        }
    }

}
