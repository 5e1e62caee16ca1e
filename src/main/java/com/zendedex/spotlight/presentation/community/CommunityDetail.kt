package com.zendedex.spotlight.presentation.community

import android.view.View
import androidx.fragment.app.viewModels
import com.zendedex.spotlight.MainActivity
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.CommunityChallenge
import com.zendedex.spotlight.contacts.InviteFriendsFragment
import com.zendedex.spotlight.databinding.FragmentCommunityDetailBinding
import com.zendedex.spotlight.presentation.adapter.ItemUserGrowthAdapter
import com.zendedex.spotlight.presentation.groups.group_list.GroupListFragment
import com.zendedex.spotlight.users.ProfileFragment
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.BaseFragment
import com.zendedex.spotlight.utils.IntentSenderUtils
import dagger.hilt.android.AndroidEntryPoint

/**
 * The community challenge opened from the discover tab (argument "data", a [CommunityChallenge]): its badge,
 * description, prize and time left, and the ranking of the users whose invites earned points. Joining opens the
 * invite screen of the user's group or school, whose links carry the community challenge (remote config).
 */
@AndroidEntryPoint
class CommunityDetail : Hilt_CommunityDetail() {

    private val viewModel: CommunityDetailViewModel by viewModels()

    override fun getLayoutRes(): Int = R.layout.fragment_community_detail

    override fun onCreateViews() {
        val challenge = arguments?.getSerializable("data") as? CommunityChallenge ?: return
        viewModel.itemAdapter = ItemUserGrowthAdapter { ranking ->
            addFragmentToStack(ProfileFragment.newInstance(fragmentCount + 1, ranking.userid))
        }
        baseBinding.viewmodel = viewModel
        baseBinding.textView3.text = challenge.title
        baseBinding.txtBadge.text = challenge.prize

        val remaining = challenge.getRemainingTime()
        val running = remaining > 0
        baseBinding.txtTime.visibility = if (running) View.VISIBLE else View.GONE
        baseBinding.txtEnded.visibility = if (running) View.GONE else View.VISIBLE
        baseBinding.btnJoinChallenge.isEnabled = running
        if (running) {
            baseBinding.txtTime.text = formatTimeLeft(remaining)
            baseBinding.timeLottie.loop(true)
            baseBinding.timeLottie.playAnimation()
        }

        baseBinding.btnBack.setOnClickListener { goBack() }
        baseBinding.btnJoinChallenge.setOnClickListener { join() }

        viewModel.rankings.observe(viewLifecycleOwner) { rankings ->
            baseBinding.contentShimmer.visibility = View.GONE
            baseBinding.progressBar.visibility = View.GONE
            viewModel.itemAdapter.submitList(rankings ?: emptyList())
        }
        viewModel.loadRankings(challenge)
    }

    /**
     * As a challenge's Join: a guest signs in first and a restricted profile asks for a parent's consent; then the user
     * invites friends to their group (or school), or, with none, finds one to join.
     */
    private fun join() {
        val users = UserManager.getInstance(requireActivity())
        if (users.getUser().isUnregisterUser()) {
            IntentSenderUtils.startSocialLoginActivity(requireActivity(), MainActivity::class.java.toString())
            return
        }
        if (users.showParentConsentIfNeeded()) return
        viewModel.loadUserGroups { groups ->
            val group = groups.firstOrNull()
            addFragmentToStack(when {
                group == null -> GroupListFragment()
                group.isSchool -> InviteFriendsFragment.newInstanceForSchool(fragmentCount + 1, group)
                else -> InviteFriendsFragment.newInstanceForGroup(fragmentCount + 1, group)
            })
        }
    }

    /** Seconds left as the discover tab shows them: whole minutes, hours or days. */
    private fun formatTimeLeft(seconds: Long): String {
        val hours = seconds / 3600
        return when {
            hours < 1 -> "${seconds / 60} minutes"
            hours < 24 -> "$hours hours"
            else -> "${hours / 24} days"
        }
    }
}
