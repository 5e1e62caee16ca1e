/*
 * Fills the header row of a challenge's detail list from a DisplayPostItem.Header. It sets the
 * name, banner, hours left, host avatar and tutorial card, and switches the loading skeleton and
 * empty view from the header's flags. Taps go out through the three callbacks given at
 * construction. The rankings adapter decides whether the leaderboard appears: from() passes null,
 * so the leaderboard stays hidden.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.bumptech.glide.Glide
import com.zendedex.spotlight.databinding.ItemGroupChallengeDetailHeaderBinding
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel.DisplayPostItem
import com.zendedex.spotlight.ui.component.BaseViewHolder
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.videofeeds.Post

/**
 * The header of a challenge's detail list: the challenge, its host, its tutorial post and the
 * loading/empty state of its posts. A group challenge's header also shows the group rankings.
 */
open class ChallengeDetailHeaderViewHolder(
    private val binding: ItemGroupChallengeDetailHeaderBinding,
    private val adapterRankings: ItemGroupDetailRankingsAdapter?,
    private val onTutorialPostTapped: (Post) -> Unit,
    private val onCreatorTapped: (User) -> Unit,
    private val onPrizeTapped: () -> Unit
) : BaseViewHolder<Any>(binding) {

    /**
     * Builds the plain header with no rankings adapter.
     */
    companion object {
        fun from(parent: ViewGroup, onTutorialPostTapped: (Post) -> Unit, onCreatorTapped: (User) -> Unit,
                 onPrizeTapped: () -> Unit): ChallengeDetailHeaderViewHolder {
            val binding = ItemGroupChallengeDetailHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ChallengeDetailHeaderViewHolder(binding, null, onTutorialPostTapped, onCreatorTapped, onPrizeTapped)
        }
    }

    override fun bindData(itemDisplay: Any) {
        // Rows of any other type leave the views untouched; the Any parameter matches the base
        // holder's type.
        val item = itemDisplay as? DisplayPostItem.Header ?: return
        val challenge = item.challenge
        binding.txtName.text = challenge?.hashtag ?: ""
        // The banner is used when present; the artwork is used only when the banner is null.
        Glide.with(itemView.context).load(challenge?.banner ?: challenge?.artworkUrl).into(binding.imgChallenge)
        val ended = challenge?.isChallengeEnded == true
        binding.txtEnded.visibility = if (ended) View.VISIBLE else View.GONE
        binding.txtTime.visibility = if (ended) View.GONE else View.VISIBLE
        // Integer division cuts the time to whole hours: 7199 shows "1h", and a null challenge
        // shows "0h".
        binding.txtTime.text = "${(challenge?.challengeRemainingTime ?: 0) / 3600}h"

        Glide.with(itemView.context).load(item.creatorUser?.userImageUrl).circleCrop().into(binding.hostUserImageView)
        // Each bind replaces the listener, so a tap acts on the item from the latest bind.
        binding.hostUserImageView.setOnClickListener { item.creatorUser?.let(onCreatorTapped) }
        binding.cardViewAvt.visibility = if (item.tutorialPost != null) View.VISIBLE else View.GONE
        binding.cardViewAvt.setOnClickListener { item.tutorialPost?.let(onTutorialPostTapped) }
        binding.txtBadge.setOnClickListener { onPrizeTapped() }

        binding.loadingSkeletonView.visibility = if (item.isLoadingPosts) View.VISIBLE else View.GONE
        // While posts load, the empty view stays hidden even for an empty list, so it and the
        // skeleton never show together.
        binding.emptyContainerView.visibility = if (item.isPostsEmpty && !item.isLoadingPosts) View.VISIBLE else View.GONE
        binding.leaderboardListContainerView.visibility = if (adapterRankings != null) View.VISIBLE else View.GONE
        // The adapter is set only while the list has none, so a rebind does not swap it and reset
        // the list.
        if (binding.leaderBoardGroupRecyclerView.adapter == null) binding.leaderBoardGroupRecyclerView.adapter = adapterRankings
    }
}
