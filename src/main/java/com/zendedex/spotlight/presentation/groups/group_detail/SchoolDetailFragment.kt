/*
 * Adapts the shared group detail page to schools: it sets school text, the invite action and
 * member visibility. groupDescription is read from Firebase Remote Config when the fragment is
 * constructed. bindView sets the toolbar and subtitle, and once group data arrives it wires the
 * invite container. bindData switches between the member safety view and the leaders list based on
 * each permission emission.
 */
package com.zendedex.spotlight.presentation.groups.group_detail

import android.os.Bundle
import androidx.core.view.isGone
import androidx.core.view.isVisible
import com.zendedex.spotlight.R
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.utils.extensions.observe
import dagger.hilt.android.AndroidEntryPoint

@AndroidEntryPoint
open class SchoolDetailFragment : Hilt_SchoolDetailFragment() {
    /**
     * Read once when the instance is constructed, so a Remote Config value fetched later is not
     * picked up by this fragment.
     */
    override val groupDescription: String =
        FirebaseRemoteConfigService.getInstance().getString(FirebaseRemoteConfigKey.schoolPageDescription)
    
    override fun bindView() {
        super.bindView()
        baseBinding.toolbar.title = resources.getString(R.string.school_page)
        baseBinding.subtitleTextView1.text = resources.getString(R.string.school_default_description)
        viewModel.obsGroupData.observe(viewLifecycleOwner) { group ->
            if (group == null) return@observe
            // The invite container is configured again on every non-null group emission. The click
            // either opens invite friends or shows a group-full toast, depending on
            // isInviteEnabled.
            baseBinding.inviteFriendContainer.configGroup {
                if (baseBinding.inviteFriendContainer.isInviteEnabled) {
                    openInviteFriendsFragment()
                } else {
                    mainNavigator.present(Navigator.AlertRoute.ErrorToast(getString(R.string.group_is_full), ""))
                }
            }
        }
    }

    override fun bindData() {
        super.bindData()
        observe(viewModel.obsUserPermission) { permission ->
            if (permission == null) return@observe
            baseBinding.run {
                // Without permission to view members, the empty view is hidden as well. When
                // permission is granted, emptyContainerView is left in whatever state it had.
                if (!permission.viewGroupMembers) {
                    memberSafetyView.isVisible = true
                    leadersRecyclerView.isGone = true
                    emptyContainerView.isGone = true
                } else {
                    memberSafetyView.isGone = true
                    leadersRecyclerView.isVisible = true
                }
            }
        }
    }

    companion object {
        private const val ARG_GROUP_ID = "arg_group_id"
        /**
         * Uses the same key string as DeepLinkingSchoolDetailFragment, but always creates a plain
         * SchoolDetailFragment.
         */
        fun newInstance(groupId: String): SchoolDetailFragment =
            SchoolDetailFragment().apply {
                arguments = Bundle().apply {
                    putString(ARG_GROUP_ID, groupId)
                }
            }
    }

}
