/*
 * Lists one group's applications and lets the viewer approve or reject each one, or open the
 * applicant's profile. newInstance stores the group id and type in the arguments. onCreateViews
 * copies them into the view model, builds the adapter and toolbar, subscribes to the view model's
 * list and loading state, and then starts the load. parseArguments must run before bindView,
 * because the school warning's visibility reads groupType.
 */
package com.zendedex.spotlight.presentation.groups.group_applications

import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.GroupType
import com.zendedex.spotlight.databinding.FragmentAdminNotificationBinding
import com.zendedex.spotlight.users.ProfileFragment
import com.zendedex.spotlight.utils.extensions.observe
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.launch

@AndroidEntryPoint
class GroupApplicationNotificationsFragment :
    Hilt_GroupApplicationNotificationsFragment<FragmentAdminNotificationBinding>() {
    private val viewModel: GroupApplicationNotificationsViewModel by viewModels()

    /**
     * Loading starts last, so the observers are already registered when the first results arrive.
     */
    override fun onCreateViews() {
        parseArguments()
        bindView()
        bindData()
        getData()
    }

    private fun parseArguments() {
        arguments?.getString(ARG_GROUP_ID)?.let {
            viewModel.groupId = it
        }
        // Bundle.getInt returns 0 for a missing key, so groupType is set whenever arguments exist,
        // even without ARG_GROUP_TYPE.
        arguments?.getInt(ARG_GROUP_TYPE)?.let {
            viewModel.groupType = GroupType.from(it)
        }
    }

    private fun getData() {
        // Results arrive through the observers set up in bindData, so the completion callback does
        // nothing.
        viewModel.loadData { }
    }

    private fun bindData() {
        observe(viewModel.obsApplications) {
            viewLifecycleOwner.lifecycleScope.launch {
                // A null emission is ignored, which leaves the previous list and visibility
                // unchanged.
                it?.let {
                    Log.d(LOG_TAG, "bindData() -> New data submitted: $it")
                    viewModel.groupApplicationAdapter.submitList(it)
                    // An empty list hides the recycler and shows emptyView; any other list does
                    // the reverse.
                    if (it.isEmpty()) {
                        baseBinding.emptyView.visibility = View.VISIBLE
                        baseBinding.applicationRecyclerView.visibility = View.GONE
                    } else {
                        baseBinding.emptyView.visibility = View.GONE
                        baseBinding.applicationRecyclerView.visibility = View.VISIBLE
                    }
                }
            }
        }
        observe(viewModel.isLoading) { isLoading ->
            if (isLoading == true) showLoading() else hideLoading()
        }
    }

    private fun bindView() {
        with(baseBinding) {
            // The adapter lives on the view model, and its three callbacks handle approve, reject
            // and a profile tap.
            viewModel.groupApplicationAdapter =
                GroupApplicationAdapter({
                    viewModel.updateGroupAdminNotification(it, ApplicationStatus.APPROVED)
                }, {
                    viewModel.updateGroupAdminNotification(it, ApplicationStatus.REJECTED)
                }, {
                    addFragmentToStack(ProfileFragment.newInstance(fragmentCount + 1, it.userId))
                })
            // An adapter already attached to the RecyclerView is kept rather than replaced.
            if (applicationRecyclerView.adapter == null) {
                applicationRecyclerView.adapter = viewModel.groupApplicationAdapter
            }
            toolbar.setNavigationOnClickListener {
                goBack()
            }
            schoolWarningMessageView.visibility =
                if (viewModel.groupType == GroupType.SCHOOL) View.VISIBLE else View.GONE
        }
    }

    override fun getLayoutRes(): Int = R.layout.fragment_admin_notification

    companion object {
        const val LOG_TAG = "GroupAdminNotificationsFragment"

        private const val ARG_GROUP_ID = "arg_group_id"
        private const val ARG_GROUP_TYPE = "arg_group_type"

        /**
         * groupType is passed as an Int and converted with GroupType.from in parseArguments.
         */
        fun newInstance(groupId: String, groupType: Int): GroupApplicationNotificationsFragment {
            val fragment = GroupApplicationNotificationsFragment()
            val args = Bundle().apply {
                putString(ARG_GROUP_ID, groupId)
                putInt(ARG_GROUP_TYPE, groupType)
            }
            fragment.arguments = args
            return fragment
        }
    }
}
