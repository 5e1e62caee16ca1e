/*
 * Reuses the challenge header's binding, adding a factory that takes a rankings adapter. When that
 * adapter is non-null, the header shows the leaderboard and attaches the adapter to its list.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zendedex.spotlight.databinding.ItemGroupChallengeDetailHeaderBinding
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.videofeeds.Post

/** The header of a group or school challenge's detail list, with the groups' rankings. */
class GroupChallengeDetailHeaderViewHolder(
    binding: ItemGroupChallengeDetailHeaderBinding,
    adapterRankings: ItemGroupDetailRankingsAdapter?,
    onTutorialPostTapped: (Post) -> Unit,
    onCreatorTapped: (User) -> Unit,
    onPrizeTapped: () -> Unit
) : ChallengeDetailHeaderViewHolder(binding, adapterRankings, onTutorialPostTapped, onCreatorTapped, onPrizeTapped) {

    companion object {
        /**
         * Inflates the same layout as the parent's from(), but forwards the caller's rankings
         * adapter instead of null.
         */
        fun from(parent: ViewGroup, adapterRankings: ItemGroupDetailRankingsAdapter?, onTutorialPostTapped: (Post) -> Unit,
                 onCreatorTapped: (User) -> Unit, onPrizeTapped: () -> Unit): GroupChallengeDetailHeaderViewHolder {
            val binding = ItemGroupChallengeDetailHeaderBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return GroupChallengeDetailHeaderViewHolder(binding, adapterRankings, onTutorialPostTapped, onCreatorTapped, onPrizeTapped)
        }
    }
}
