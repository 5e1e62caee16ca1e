/*
 * Shows one group's page: its header and description, a badge strip, a paged list of members, and
 * the join, ask-to-join, invite, edit and leave actions. The group id comes in as a fragment
 * argument, and onViewCreated passes it to the view model to start loading. Observers registered
 * in bindData then push permissions, group data, member pages, badges and loading flags into the
 * views. A separate paging load-state collector decides when the loading and empty views show. The
 * permission observer and that collector both write the visibility of the member list and the
 * empty view, so a change to one must be checked against the other.
 */
package com.zendedex.spotlight.presentation.groups.group_detail

import com.zendedex.spotlight.utils.BaseFragment
import android.app.AlertDialog
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import androidx.core.os.bundleOf
import androidx.core.text.HtmlCompat
import androidx.core.view.isVisible
import androidx.databinding.DataBindingUtil
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.LoadState
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember
import com.zendedex.spotlight.cleansource.domain.dto.GroupType
import com.zendedex.spotlight.contacts.InviteFriendsFragment
import com.zendedex.spotlight.databinding.DialogBadgeInfoBinding
import com.zendedex.spotlight.databinding.FragmentGroupDetailBinding
import com.zendedex.spotlight.databinding.GroupMemberOptionsBottomsheetBinding
import com.zendedex.spotlight.databinding.GroupOptionsBottomsheetBinding
import com.zendedex.spotlight.presentation.adapter.ItemGroupBadgeAdapter
import com.zendedex.spotlight.presentation.adapter.ItemGroupMemberAdapter
import com.zendedex.spotlight.presentation.groups.edit_group.EditGroupFragment
import com.zendedex.spotlight.presentation.groups.edit_group.EditSchoolFragment
import com.zendedex.spotlight.presentation.groups.group_applications.GroupApplicationNotificationsFragment
import com.zendedex.spotlight.presentation.navigator.MainNavigator
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.ProfileFragment
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.extensions.observe
import com.zendedex.spotlight.view.TransparentBottomSheetDialog
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * Open, and several members are open, so a subclass can replace the description text, the button
 * click handling and the view and data binding.
 */
@AndroidEntryPoint
open class GroupDetailFragment : Hilt_GroupDetailFragment() {
    companion object {
        /**
         * Bundle key that newInstance writes and onViewCreated reads; both must use this same
         * constant.
         */
        private const val ARG_GROUP_ID = "arg_group_id"

        /**
         * Without this factory the fragment has no arguments, and onViewCreated then never asks
         * the view model to load anything.
         */
        fun newInstance(groupId: String): GroupDetailFragment {
            return GroupDetailFragment().apply {
                arguments = bundleOf(ARG_GROUP_ID to groupId)
            }
        }
    }
    override fun getLayoutRes(): Int = R.layout.fragment_group_detail

    val viewModel: GroupDetailViewModel by viewModels()
    /**
     * Assigned in onViewCreated, and every toast in the click handlers goes through it, so reading
     * it before that throws UninitializedPropertyAccessException.
     */
    lateinit var mainNavigator: MainNavigator
    /**
     * Assigned before bindView runs because setupRecyclerViews reads the current user's id from it
     * when building the member adapter.
     */
    private lateinit var userManager: UserManager

    private lateinit var memberAdapter: ItemGroupMemberAdapter
    private lateinit var badgeAdapter: ItemGroupBadgeAdapter

    /**
     * Read once, when the fragment is constructed, and parsed as HTML each time group data
     * arrives; subclasses may override it with other text.
     */
    open val groupDescription: String = FirebaseRemoteConfigService.getInstance().getString(FirebaseRemoteConfigKey.groupPageDescription)

    /**
     * The order matters: bindView creates both lateinit adapters and bindData's observers use
     * them, so running bindData first would throw.
     */
    override fun onCreateViews() {
        userManager = UserManager.getInstance(requireContext())
        bindView()
        bindData()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Created before the load starts, so toasts raised by view-model callbacks can rely on it.
        mainNavigator = MainNavigator(requireActivity())
        // Handle arguments immediately
        arguments?.getString(ARG_GROUP_ID)?.let { groupId ->
            viewModel.loadGroupData(groupId)
        }
    }

    open fun bindView() {
        setupToolbar()
        setupRecyclerViews()
        setupClickListeners()
        setupLoadingStates()
        // The invite tap opens the invite screen only when isInviteEnabled, which bindData sets
        // from permission.inviteFriends; otherwise it shows the group-full toast.
        baseBinding.inviteFriendContainer.configGroup {
            if (baseBinding.inviteFriendContainer.isInviteEnabled) {
                openInviteFriendsFragment()
            } else {
                val errorString = getString(R.string.group_is_full)
                mainNavigator.present(Navigator.AlertRoute.ErrorToast(errorString, ""))
            }
        }
    }

    private fun setupToolbar() {
        baseBinding.toolbar.setTitle(resources.getString(R.string.group_page))

        // Both menu items stay hidden until the permission observer decides who may see them.
        baseBinding.toolbar.menu.findItem(R.id.action_notification)?.isVisible = false
        baseBinding.toolbar.menu.findItem(R.id.action_more_options)?.isVisible = false

        baseBinding.toolbar.setNavigationOnClickListener { goBack() }
        // The listener returns true only for items it handled; the notification item counts as
        // handled only once group data has loaded.
        baseBinding.toolbar.setOnMenuItemClickListener { menuItem ->
            when (menuItem.itemId) {
                R.id.action_notification -> {
                    val groupId = viewModel.obsGroupData.value?.id?.toString()
                    val groupData = viewModel.obsGroupData.value
                    if (groupId != null && groupData != null) {
                        addFragmentToStack(GroupApplicationNotificationsFragment.newInstance(groupId, groupData.groupType))
                        true
                    } else false
                }
                R.id.action_more_options -> {
                    openGroupOptionsBottomSheet {
                        // The callback reports the result with the group's name, falling back to
                        // "the group" when group data is still null.
                        viewModel.onLeaveGroupClicked { success ->
                            val groupName = viewModel.obsGroupData.value?.name ?: "the group"
                            if (success){
                                mainNavigator.present(Navigator.AlertRoute.SuccessToast("You left $groupName!", ""))
                            } else {
                                mainNavigator.present(Navigator.AlertRoute.ErrorToast("Error", "Failed to leave $groupName."))
                            }
                        }
                    }
                    true
                }
                else -> false
            }
        }
    }

    private fun setupRecyclerViews() {
        // Setup Group Leaders / Members RecyclerView
        memberAdapter = ItemGroupMemberAdapter(
            onClick = { member ->
                Log.d("GroupDetailFragment", "Navigating to profile for userId=${member.userid}")
                addFragmentToStack(
                    ProfileFragment.newInstance(
                        fragmentCount + 1,
                        member.userid
                    )
                )
            },
            onMoreOptions = { memberItem ->
                openGroupMemberOptionsBottomSheet(
                    memberItem = memberItem,
                    onRemoveFromGroup = { viewModel.onRemoveFromGroupClicked(memberItem) },
                    onRemoveCoAdmin = { viewModel.onRemoveCoAdminClicked(memberItem) },
                    onMakeCoAdmin = { viewModel.onMakeCoAdminClicked(memberItem) }
                )
            },
            currentUserId = userManager.getUser().userId
        )

        // Vertical member list, driven by a paging adapter whose load states are also watched in
        // setupLoadingStates.
        baseBinding.leadersRecyclerView.apply {
            layoutManager = LinearLayoutManager(context)
            adapter = memberAdapter
            // Add scroll listener to handle paging
            addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // canScrollVertically(1) returning false means the list is at its bottom; if
                    // it has also stopped scrolling and more pages remain, the load-more indicator
                    // is shown and the list stays on the last item. Any other case hides the
                    // indicator.
                    if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                        // Check if we should load more - using append
                        if (latestCachedLoadStates?.endOfPaginationReached == false) {
                            baseBinding.loadMoreIndicatorView.visibility = View.VISIBLE
                            baseBinding.leadersRecyclerView.scrollToPosition(memberAdapter.itemCount - 1)
                            return
                        }
                    }
                    baseBinding.loadMoreIndicatorView.visibility = View.GONE
                }
            })
        }

        // Setup Badges RecyclerView
        badgeAdapter = ItemGroupBadgeAdapter(
            onClick = {
                showBadgeInfoDialog(it.badgeName, it.badgeDescription)
            }
        )
        // Badges scroll horizontally; tapping one opens its info dialog.
        baseBinding.badgesRecyclerView.apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            adapter = badgeAdapter
        }
    }

    /**
     * Last append state seen by the load-state collector and read by the scroll listener. While it
     * is still null, the `== false` check fails, so the load-more indicator is not shown.
     */
    private var latestCachedLoadStates: LoadState? = null

    private fun setupLoadingStates() {
        // Monitor paging load states
        viewLifecycleOwner.lifecycleScope.launch {
            // Tied to the view lifecycle scope, so the collector stops when the view is destroyed;
            // collectLatest drops handling of an older state when a newer one arrives.
            memberAdapter.loadStateFlow.collectLatest { loadStates ->
                latestCachedLoadStates = loadStates.append
                // Empty means the append end was reached with no rows, for example a first page
                // that returns zero members.
                val isListEmpty = latestCachedLoadStates?.endOfPaginationReached == true && memberAdapter.itemCount == 0

                // Handle loading state
                val isLoading = loadStates.refresh is LoadState.Loading
                baseBinding.loadingIndicator.isVisible = isLoading
                // Layout passes are frozen while a refresh runs and released as soon as the
                // refresh leaves the Loading state.
                baseBinding.leadersRecyclerView.suppressLayout(isLoading)

                // Handle loaded content
                val canViewMembers = viewModel.obsUserPermission.value?.viewGroupMembers != false
                // Titles and list visibility are updated only when no append is in flight, and the
                // load-more indicator is cleared at the same time.
                if (loadStates.append is LoadState.NotLoading) {
                    baseBinding.leadersTitleTextView.isVisible = memberAdapter.itemCount > 0
                    baseBinding.leadersRecyclerView.isVisible = canViewMembers && memberAdapter.itemCount > 0
                    baseBinding.loadMoreIndicatorView.isVisible = false
                }

                // Runs on every load-state change; while member-view permission is denied the empty
                // view stays as the permission observers set it.
                if (canViewMembers) {
                    baseBinding.emptyContainerView.isVisible = isListEmpty
                }
            }
        }
    }

    /**
     * School groups open the school editor and all other groups the generic editor; both get the
     * group data under the same "group_data" key.
     */
    private fun setupClickListeners() {
        baseBinding.editGroupImageButton.setOnClickListener {
            val groupData = viewModel.obsGroupData.value ?: return@setOnClickListener
            val fragment = if (groupData.groupType == GroupType.SCHOOL.rawValue) {
                EditSchoolFragment().apply { arguments = bundleOf("group_data" to groupData) }
            } else {
                EditGroupFragment().apply { arguments = bundleOf("group_data" to groupData) }
            }
            addFragmentToStack(fragment)
        }
        // The join action runs only when the button is selected; see setupButtonWithFullError.
        setupButtonWithFullError(
            baseBinding.joinGroupButton,
            getString(R.string.join_group)
        ) {
            viewModel.onJoinGroupClicked { success ->
                val groupName = viewModel.obsGroupData.value?.name ?: "the group"
                if (success){
                    mainNavigator.present(Navigator.AlertRoute.SuccessToast("Congratulations", "You have successfully joined $groupName!"))
                } else {
                    mainNavigator.present(Navigator.AlertRoute.ErrorToast("Error", "Failed to join $groupName."))
                }
            }
        }

        setupButtonWithFullError(
            baseBinding.askToJoinGroupButton,
            getString(R.string.ask_to_join)
        ) {
            viewModel.onAskToJoinGroupClicked { success ->
                if (success){
                    val groupName = viewModel.obsGroupData.value?.name ?: "the group"
                    mainNavigator.present(Navigator.AlertRoute.SuccessToast("Request sent to $groupName's Admin!", ""))
                } else {
                    val groupName = viewModel.obsGroupData.value?.name ?: "the group"
                    mainNavigator.present(Navigator.AlertRoute.ErrorToast("Error", "Failed to send request to $groupName."))
                }
            }
        }
    }

    /**
     * isSelected mirrors the join or ask-to-join permission set in bindData. A selected button
     * runs onClick; otherwise a full group gives an error toast, which takes precedence over the
     * already-requested warning. If neither flag is set, the tap does nothing.
     */
    open fun setupButtonWithFullError(
        button: Button,
        text: String,
        onClick: () -> Unit,
    ) {
        button.setOnClickListener {
            if (button.isSelected) {
                onClick()
            } else {
                if (viewModel.obsUserPermission.value?.isGroupFull == true) {
                    val errorString = getString(R.string.group_is_full)
                    mainNavigator.present(Navigator.AlertRoute.ErrorToast(errorString, ""))
                    return@setOnClickListener
                }
                if (viewModel.obsUserPermission.value?.hasSentRequest == true) {
                    val errorString = getString(R.string.request_has_been_sent)
                    mainNavigator.present(Navigator.AlertRoute.WarningToast(errorString, ""))
                }
            }
        }
    }

    /**
     * Every observer here writes into views or adapters created in bindView, so this must run
     * after it.
     */
    open fun bindData() {
        observe(viewModel.obsUserPermission) { permission ->
            if (permission == null) return@observe
            Log.d("GroupDetailFragment", "Applying permissions: $permission")

            // Toolbar
            baseBinding.toolbar.menu.findItem(R.id.action_notification)
                ?.isVisible = permission.admitApplicant
            baseBinding.toolbar.menu.findItem(R.id.action_more_options)
                ?.isVisible = !permission.isAdmin && permission.leaveGroup

            // Buttons - toggle visibility based on both permission and current state
            baseBinding.editGroupImageButton.isVisible = permission.editGroup
            baseBinding.joinGroupButtonContainer.isVisible = permission.showJoinGroupPlaceHolder
            // The selected state set here is what the click handler checks before running the join
            // action.
            baseBinding.joinGroupButton.isSelected = permission.joinGroup
            baseBinding.askToJoinButtonContainer.isVisible = permission.showAskToJoinGroupPlaceHolder
            baseBinding.askToJoinGroupButton.isSelected = permission.askToJoinGroup
            baseBinding.inviteFriendContainer.isVisible = permission.showInviteFriendPlaceHolder
            baseBinding.inviteFriendContainer.isInviteEnabled = permission.inviteFriends

            // When members may not be viewed, the empty view is forced on; the load-state
            // collector skips the empty view while this holds, so it stays visible.
            if (!permission.viewGroupMembers) {
                Log.d(
                    "GroupDetailFragment",
                    "Permission: viewGroupMembers is false, showing empty view"
                )
                baseBinding.leadersRecyclerView.isVisible = false
                baseBinding.emptyContainerView.isVisible = true
            } else {
                baseBinding.leadersRecyclerView.isVisible = true
            }

            // The adapter gets the same three flags that decide the member options sheet, so its
            // per-row controls agree with that sheet.
            memberAdapter.updatePermissions(
                canRemoveMember = permission.removeMember,
                canAddCoAdmin = permission.addCoAdmin,
                canRemoveCoAdmin = permission.removeCoAdmin
            )

            // Update button backgrounds based on permission states
            setButtonBackground(baseBinding.joinGroupButton, permission.joinGroup)
            setButtonBackground(baseBinding.askToJoinGroupButton, permission.askToJoinGroup)
        }

        // Observe group data for display
        observe(viewModel.obsGroupData) { group ->
            group?.let {
                // Member count and title come from each group emission; the description text is
                // the same every time.
                baseBinding.memberCountTextView.text = "${it.countMembers} members"
                baseBinding.memberCountTextView.isVisible = true

                baseBinding.toolbar.setTitle(it.name)
                baseBinding.subtitleTextView1.text = HtmlCompat.fromHtml(groupDescription, HtmlCompat.FROM_HTML_MODE_COMPACT)
                baseBinding.subtitleTextView1.isVisible = true

                // The placeholder is shown both while the logo loads and if it fails to load,
                // cropped to a circle like the logo.
                Glide.with(requireContext())
                    .load(it.groupLogoUrl)
                    .placeholder(R.drawable.ic_group_placeholder)
                    .error(R.drawable.ic_group_placeholder)
                    .transition(DrawableTransitionOptions.withCrossFade())
                    .circleCrop()
                    .into(baseBinding.groupImageView)
            }
        }

        // Observe paginated member list
        observe(viewModel.obsGroupMembers) { pagingData ->
            pagingData?.let {
                Log.d("GroupDetailFragment", "Submitting new member paging data to adapter")
                // submitData suspends, so it is launched in the view lifecycle scope; each new
                // PagingData emission starts another launch.
                viewLifecycleOwner.lifecycleScope.launch {
                    memberAdapter.submitData(pagingData)
                }
            }
        }

        // Observe badges
        observe(viewModel.obsGroupBadges) { badges ->
            Log.d("GroupDetailFragment", "Submitting new badges to adapter: ${badges?.size ?: 0}")
            badgeAdapter.submitList(badges)
            // The badge strip is hidden when the list is null or empty.
            baseBinding.badgesRecyclerView.isVisible = !badges.isNullOrEmpty()
        }

        // Two loading sources exist: this one disables the root and shares loadingIndicator with
        // the paging collector, while isLoading below drives showLoading and hideLoading.
        observe(viewModel.obsIsLoading) { isLoading ->
            Log.d("GroupDetailFragment", "Loading state: $isLoading")
            baseBinding.root.isEnabled = isLoading != true
            baseBinding.loadingIndicator.isVisible = isLoading == true
        }

        observe(viewModel.isLoading) { isLoading ->
            if (isLoading == true) showLoading() else hideLoading()
        }

        // Observed directly with viewLifecycleOwner rather than through the observe helper used
        // elsewhere.
        viewModel.obsHasNotification.observe(viewLifecycleOwner) { hasNotification ->
            updateNotificationIcon(hasNotification)
        }

        // Observe member detail to update points
        observe(viewModel.memberDetail) { memberDetail ->
            memberDetail?.let { 
                // The member's earned points are passed to the invite container.
                baseBinding.inviteFriendContainer.updateFriendCount(it.pointsearned)
            }
        }
    }

    // Helper methods for UI interactions
    private fun setButtonBackground(button: Button, isActive: Boolean) {
        // Red marks an action the user may take, dark gray one they may not.
        if (isActive) {
            button.background = requireContext().getDrawable(R.drawable.box_rounded_red)
        } else {
            button.background = requireContext().getDrawable(R.drawable.box_rounded_dark_gray)
        }
    }

    /**
     * A new sheet is inflated on each call; choosing leave runs the callback first and then
     * dismisses the sheet.
     */
    private fun openGroupOptionsBottomSheet(onLeaveGroup: () -> Unit) {
        val bottomSheetBinding = GroupOptionsBottomsheetBinding.inflate(LayoutInflater.from(requireContext()))
        val bottomSheetDialog = TransparentBottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(bottomSheetBinding.root)

        bottomSheetBinding.leaveGroup.setOnClickListener {
            onLeaveGroup()
            bottomSheetDialog.dismiss()
        }

        bottomSheetBinding.cancel.setOnClickListener {
            // Dismiss is called only when the sheet is actually showing.
            if (bottomSheetDialog.isShowing) {
                bottomSheetDialog.dismiss()
            }
        }

        bottomSheetDialog.show()
    }

    private fun openGroupMemberOptionsBottomSheet(
        memberItem: DTOGroupMember,
        onRemoveFromGroup: () -> Unit,
        onRemoveCoAdmin: () -> Unit,
        onMakeCoAdmin: () -> Unit
    ) {
        val bottomSheetBinding = GroupMemberOptionsBottomsheetBinding.inflate(LayoutInflater.from(requireContext()))
        val bottomSheetDialog = TransparentBottomSheetDialog(requireContext())
        bottomSheetDialog.setContentView(bottomSheetBinding.root)

        // Show/hide buttons based on permissions and member status
        bottomSheetBinding.removeFromGroup.isVisible = viewModel.obsUserPermission.value?.removeMember == true
        // Make-co-admin needs the permission and a member who is not yet a co-admin;
        // remove-co-admin needs the reverse, so at most one of the two is visible.
        bottomSheetBinding.makeCoAdmin.isVisible = viewModel.obsUserPermission.value?.addCoAdmin == true && !memberItem.isCoAdmin()
        bottomSheetBinding.removeCoAdmin.isVisible = viewModel.obsUserPermission.value?.removeCoAdmin == true && memberItem.isCoAdmin()

        bottomSheetBinding.removeFromGroup.setOnClickListener {
            onRemoveFromGroup()
            bottomSheetDialog.dismiss()
        }

        bottomSheetBinding.removeCoAdmin.setOnClickListener {
            onRemoveCoAdmin()
            bottomSheetDialog.dismiss()
        }

        bottomSheetBinding.makeCoAdmin.setOnClickListener {
            onMakeCoAdmin()
            bottomSheetDialog.dismiss()
        }

        bottomSheetBinding.cancel.setOnClickListener {
            if (bottomSheetDialog.isShowing) {
                bottomSheetDialog.dismiss()
            }
        }

        bottomSheetDialog.show()
    }

    private fun showBadgeInfoDialog(badgeName: String, badgeDescription: String) {
        // The dialog is built from a data-binding layout with a custom style; each tap builds a
        // new dialog.
        val dialogBuilder = AlertDialog.Builder(requireActivity(), R.style.TransDialogFragment)
        val binding: DialogBadgeInfoBinding = DataBindingUtil.inflate(
            requireActivity().layoutInflater, R.layout.dialog_badge_info, null, false
        )
        dialogBuilder.setView(binding.root)
        val dialog = dialogBuilder.create()

        binding.apply {
            title.text = badgeName
            description.text = badgeDescription
            // The dialog is shown only if the activity is not finishing, since a finishing
            // activity cannot host a new window.
            if (!requireActivity().isFinishing) {
                dialog.show()
            }
        }
    }

    /**
     * The bell icon is swapped to match the notification flag; nothing happens when the menu item
     * is missing.
     */
    private fun updateNotificationIcon(hasNotification: Boolean) {
        baseBinding.toolbar.menu.findItem(R.id.action_notification)?.setIcon(
            if (hasNotification) R.drawable.ic_bell_notification
            else R.drawable.ic_bell
        )
    }

    protected fun openInviteFriendsFragment() {
        // Returns silently before group data loads; isSchool picks the school or group variant of
        // the invite screen, and both receive the next fragment count.
        val groupData = viewModel.obsGroupData.value ?: return
        val isSchool = groupData.isSchool
        val fragment = if (isSchool) {
            InviteFriendsFragment.newInstanceForSchool(fragmentCount + 1, groupData)
        } else {
            InviteFriendsFragment.newInstanceForGroup(fragmentCount + 1, groupData)
        }
        addFragmentToStack(fragment)
    }
}
