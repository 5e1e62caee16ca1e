/*
 * Shows the signed-in user's notifications as a paged list, a sign-up prompt for unregistered
 * users, a banner asking for notification permission, and a card for the user's school. onCreate
 * gets the UserManager and the disposable container, and onViewCreated requests the user's groups
 * and subscribes to the RxBus. The subscription is cleared again in onDestroyView. Paged data from
 * the view model goes into NotificationAdapter through submitData, and the adapter's load states
 * switch the spinner, the empty view and the load-more footer. Clicks inside rows reach the
 * fragment as bus events, which either open a profile, post, school or group screen or ask the
 * view model to approve or reject an application.
 */
package com.zendedex.spotlight.notifications

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.provider.Settings
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.paging.CombinedLoadStates
import androidx.paging.LoadState
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.R
import com.zendedex.spotlight.SocialLogin
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.FollowApplicationStatus
import com.zendedex.spotlight.contacts.InviteFriendsFragment
import com.zendedex.spotlight.databinding.FragmentNotificationBinding
import com.zendedex.spotlight.presentation.groups.group_detail.GroupDetailFragment
import com.zendedex.spotlight.presentation.groups.group_detail.SchoolDetailFragment
import com.zendedex.spotlight.presentation.navigator.MainNavigator
import com.zendedex.spotlight.users.ProfileFragment
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.Utils
import com.zendedex.spotlight.utils.extensions.observe
import com.zendedex.spotlight.videofeeds.SinglePostFragment
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

@AndroidEntryPoint
class NotificationFragment : Hilt_NotificationFragment() {

    companion object {
        /**
         * Tag used by every Log call in this fragment.
         */
        private const val LOG_TAG = "NotificationFragment"
    }

    override fun getLayoutRes(): Int = R.layout.fragment_notification

    /**
     * Created in bindView, so reading it before onCreateViews has run throws
     * UninitializedPropertyAccessException.
     */
    lateinit var notificationAdapter: NotificationAdapter
    private val viewModel: NotificationViewModel by viewModels()
    /**
     * Set in onCreate, and the two group-invite methods return early while it is still null.
     */
    private var mUserManager: UserManager? = null
    /**
     * Holds the bus subscription and any resubscription made after an error; created once per
     * fragment instance in onCreate.
     */
    private var mSubscriptions: CompositeDisposable? = null
    private var mainNavigator: MainNavigator? = null


    /**
     * bindView must run before bindData, because the notifications observer in bindData submits
     * pages to notificationAdapter, which bindView creates.
     */
    override fun onCreateViews() {
        Log.d(LOG_TAG, "onCreateViews() called")
        bindView()
        bindData()
    }

    override fun onStart() {
        super.onStart()
        Log.d(LOG_TAG, "onStart() called")
        viewModel.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Log.d(LOG_TAG, "onCreate() called")
        mUserManager = UserManager.getInstance(requireActivity())
        mSubscriptions = CompositeDisposable()
        viewModel.onCreate()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Log.d(LOG_TAG, "onViewCreated() called")
        mainNavigator = MainNavigator(requireActivity())
        viewModel.onViewCreated()
        setupGroupInviteFriendsView()
        // The disposable is kept so that onDestroyView can cancel the subscription together with
        // any later resubscription.
        mSubscriptions?.add(subscribeToBusEvents())
    }

    override fun onDestroyView() {
        // clear() disposes the subscriptions but leaves the composite usable, so onViewCreated can
        // add a fresh one when the view is recreated; dispose() would reject later additions.
        mSubscriptions?.clear()
        super.onDestroyView()
    }

    override fun onStop() {
        super.onStop()
        Log.d(LOG_TAG, "onStop() called")
        viewModel.clearUserSchool()
    }

    override fun onResume() {
        super.onResume()
        Log.d(LOG_TAG, "onResume() called")

        // Runs only while the fragment is attached to a context, because the permission check
        // below needs one.
        context?.let {
            if (viewModel.isUnregisteredUser) {
                Log.d(LOG_TAG, "User is unregistered, showing signup layout")
                baseBinding.liSignupLayout.visibility = View.VISIBLE
                baseBinding.liMainLayout.visibility = View.GONE
            } else {
                Log.d(LOG_TAG, "User is registered, showing main layout")
                baseBinding.liSignupLayout.visibility = View.GONE
                baseBinding.liMainLayout.visibility = View.VISIBLE
            }


            // Checked again on every resume, so the banner disappears after the user grants the
            // permission in system settings and returns.
            baseBinding.notificationSettingView.visibility =
                if (Utils.isNotificationPermissionGranted(it)) View.GONE
                else View.VISIBLE
        }
    }

    private fun bindView() {
        notificationAdapter = NotificationAdapter()

        // Collection is tied to the view lifecycle, and collectLatest drops the handling of a
        // stale state when a newer one arrives.
        viewLifecycleOwner.lifecycleScope.launch {
            notificationAdapter.loadStateFlow.collectLatest { loadStates ->
                latestCachedLoadStates = loadStates
                // The full-screen spinner appears only for a refresh with nothing shown yet. A
                // refresh with 0 items hides the list, while a refresh with 20 items keeps the
                // list visible.
                val isFirstTimeLoading = loadStates.refresh is LoadState.Loading && notificationAdapter.itemCount == 0
                baseBinding.loadingIndicator.visibility = if (isFirstTimeLoading) View.VISIBLE else View.GONE
                baseBinding.notificationsRecyclerView.visibility = if (!isFirstTimeLoading) View.VISIBLE else View.GONE
                // Layout is suppressed while the list is hidden, so it is not laid out during the
                // first load.
                baseBinding.notificationsRecyclerView.suppressLayout(isFirstTimeLoading)

                // The empty view needs no items and a finished append that has reached the end of
                // pagination. A list that is empty but may still load pages does not show it.
                baseBinding.emptyContainerView.visibility =
                    if (notificationAdapter.itemCount == 0 &&
                        loadStates.append is LoadState.NotLoading &&
                        loadStates.append.endOfPaginationReached) View.VISIBLE else View.GONE

                // The footer is shown only by the scroll listener below and is hidden here once an
                // append finishes.
                if (loadStates.append is LoadState.NotLoading) {
                    baseBinding.loadMoreIndicatorView.visibility = View.GONE
                }
            }
        }

        baseBinding.btnSignup.setOnClickListener {
            startActivity(Intent(context, SocialLogin::class.java))
        }

        baseBinding.swipeRefresh.setOnRefreshListener {
            // The pull-to-refresh spinner is stopped at once, and progress is then shown by the
            // adapter's load states.
            baseBinding.swipeRefresh.isRefreshing = false
            // Cached row views are dropped before the reload, so rows for the new data are created
            // fresh.
            baseBinding.notificationsRecyclerView.recycledViewPool.clear()
            reloadNotifications()
        }

        baseBinding.notificationsRecyclerView.addItemDecoration(
            DividerItemDecoration(
                baseBinding.notificationsRecyclerView.getContext(),
                DividerItemDecoration.VERTICAL
            )
        )
        baseBinding.notificationsRecyclerView.addOnScrollListener(object :
            RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // canScrollVertically(1) returning false means the list is at its bottom, and the
                // footer is considered only after the scroll has settled.
                if (!recyclerView.canScrollVertically(1) && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Before the first load-state emission the cached state is null, so the footer
                    // stays hidden. It is also hidden when pagination has ended.
                    if (latestCachedLoadStates != null && !latestCachedLoadStates!!.append.endOfPaginationReached) {
                        baseBinding.loadMoreIndicatorView.visibility = View.VISIBLE
                        // Keeps the last row in view while the footer is shown.
                        baseBinding.notificationsRecyclerView.scrollToPosition(
                            notificationAdapter.itemCount - 1
                        )
                    } else {
                        baseBinding.loadMoreIndicatorView.visibility = View.GONE
                    }
                } else {
                    baseBinding.loadMoreIndicatorView.visibility = View.GONE
                }
            }
        })

        // Removing the animator disables the row change animations when pages are inserted or
        // refreshed.
        baseBinding.notificationsRecyclerView.itemAnimator = null
        // The adapter is attached only if the list does not already have one.
        if (baseBinding.notificationsRecyclerView.adapter == null) {
            baseBinding.notificationsRecyclerView.adapter = this.notificationAdapter
        }

        // Handle notification permission setting
        baseBinding.notificationSettingView.setOnClickListener {
            activity?.let {
                askNotificationPermission(it)
            }
        }
    }

    /**
     * Written by the load-state collector in bindView and read by the scroll listener, which has
     * no other access to the paging state.
     */
    internal var latestCachedLoadStates: CombinedLoadStates? = null

    private fun bindData() {
        // Observed with the fragment itself as lifecycle owner, unlike userSchool below, which
        // uses viewLifecycleOwner.
        viewModel.onLoading.observe(this) { isLoading ->
            if (isLoading) showLoading()
            else hideLoading()
        }

        // submitData suspends, so it runs in the view-lifecycle scope. A null value is ignored and
        // the current list stays.
        observe(viewModel.obsNotifications) { pagingData ->
            viewLifecycleOwner.lifecycleScope.launch {
                if (pagingData != null) {
                    notificationAdapter.submitData(pagingData)
                }
            }
        }

        // Add userSchool observer
        viewModel.userSchool.observe(viewLifecycleOwner) { school ->
            Log.d(LOG_TAG, "userSchool observed: ${school?.name ?: "null"}")
            // A null school hides the invite card.
            updateGroupInviteFriendsViewWithData(school)
        }
    }

    private fun setupGroupInviteFriendsView() {
        Log.d(LOG_TAG, "setupGroupInviteFriendsView() called")

        // Does nothing until onCreate has set the user manager.
        val userManager = mUserManager ?: return

        if (userManager.isUnregisteredUser) {
            Log.d(LOG_TAG, "User is unregistered, hiding GroupInviteFriendsView")
            baseBinding.groupInviteFriendsView.visibility = View.GONE
            return
        }

        val userId = userManager.user.userId
        Log.d(LOG_TAG, "User is registered with userId: $userId, fetching groups and schools")
        // userId is force-unwrapped, so a registered user without an id throws here.
        viewModel.getUserGroups(userId!!)
    }

    /**
     * The card is shown only for a registered user with a non-null school. Both click callbacks
     * capture that school, and the friend count is fetched separately afterwards.
     */
    private fun updateGroupInviteFriendsViewWithData(school: DTOGroup?) {
        Log.d(LOG_TAG, "updateGroupInviteFriendsViewWithData() called with school: ${school?.name ?: "null"}")

        val userManager = mUserManager ?: return

        if (!userManager.isUnregisteredUser && school != null) {
            Log.d(LOG_TAG, "Configuring GroupInviteFriendsView for school: ${school.name}")
            baseBinding.groupInviteFriendsView.visibility = View.VISIBLE
            baseBinding.groupInviteFriendsView.configSchool(
                school.groupLogoUrl,
                school.name,
                onInviteClick = {
                    Log.d(LOG_TAG, "Invite button clicked for school: ${school.name}")
                    addFragmentToStack(InviteFriendsFragment.newInstanceForSchool(
                        fragmentCount + 1, school))
                },
                onSchoolClick = {
                    Log.d(LOG_TAG, "School info clicked for school: ${school.name}")
                    addFragmentToStack(SchoolDetailFragment.newInstance(school.id.toString()))
                }
            )

            Log.d(LOG_TAG, "Fetching member detail for school id: ${school.id}")
            // If the member detail comes back null, the count already on the card is left
            // unchanged.
            viewModel.getUserGroupMemberDetail(school.id) { member ->
                if (member != null) {
                    Log.d(LOG_TAG, "Updating friend count: ${member.pointsearned}")
                    baseBinding.groupInviteFriendsView.updateFriendCount(member.pointsearned)
                } else {
                    Log.d(LOG_TAG, "Member detail is null")
                }
            }
        } else {
            Log.d(LOG_TAG, "Hiding GroupInviteFriendsView - isUnregistered: ${userManager.isUnregisteredUser}, school: ${school?.name ?: "null"}")
            baseBinding.groupInviteFriendsView.visibility = View.GONE
        }
    }

    private fun reloadNotifications() {
        // Used for swipe-to-refresh, after sign-in and when the refresh bus event arrives.
        viewModel.onReloadData()
    }

    /**
     * Registered as a property initializer because activity-result launchers must be registered
     * before the fragment is created. The callback shows or hides the banner according to the
     * user's answer.
     */
    private val requestPermissionLauncher: ActivityResultLauncher<String> = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted: Boolean ->
        baseBinding.notificationSettingView.visibility = if (isGranted) View.GONE else View.VISIBLE
    }

    /**
     * Below API 33 (TIRAMISU), or when the permission is already granted, nothing happens. If
     * Android says a rationale should be shown, the app's notification settings screen opens;
     * otherwise the system permission dialog is launched.
     */
    fun askNotificationPermission(activity: Activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    activity,
                    Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (ActivityCompat.shouldShowRequestPermissionRationale(
                        activity, Manifest.permission.POST_NOTIFICATIONS
                    )
                ) {
                    // Send the user to the app's notification settings
                    startActivity(Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS).putExtra(
                        Settings.EXTRA_APP_PACKAGE, activity.packageName
                    ))
                } else {
                    requestPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    /**
     * Subscribed in onViewCreated and cleared from mSubscriptions in onDestroyView, so bus events
     * arrive only while the view exists; handlers that touch baseBinding rely on that. Unknown event
     * ids fall through to the empty else branch.
     */
    private fun subscribeToBusEvents(): Disposable {
        // doOnError only logs. The error consumer passed to subscribe is what starts a new
        // subscription.
        return RxBus.getInstance().events.doOnError { throwable ->
            Log.e(LOG_TAG, "subscribeToBusEvents, error: $throwable")
        }.subscribe({ rxBusEvent ->
            when (rxBusEvent.eventId) {
                // Sign-in success
                EventIds.EVENT_SIGNIN_SUCCESS -> {
                    Log.d(LOG_TAG, "EVENT_SIGNIN_SUCCESS received")
                    reloadNotifications()
                    setupGroupInviteFriendsView() // Re-fetch groups and schools after sign-in
                }

                // Notification profile click
                EventIds.EVENT_NOTIFICATION_USER_CLICK -> {
                    // The safe cast yields null when the event data is not a Notification, and let
                    // then skips the event.
                    val notification = (rxBusEvent.data as? Notification)
                    notification?.let {
                        addFragmentToStack(
                            ProfileFragment.newInstance(
                                fragmentCount + 1, it.userId!!
                            )
                        )
                    }
                }

                // Notification post click
                EventIds.EVENT_NOTIFICATION_POST_CLICK -> {
                    val notification = (rxBusEvent.data as? Notification)
                    notification?.let {
                        // Type 2 or 3 opens the linked post, and type 7 opens the post together
                        // with a comment id. Any other type, for example 5, only logs an error.
                        if (notification.typeId != null && (notification.typeId == 2 || notification.typeId == 3)) {
                            val fragment = SinglePostFragment.newInstance(
                                fragmentCount + 1, postId = it.linkInfo!!
                            )
                            addFragmentToStack(fragment)
                        } else if (notification.typeId != null && (notification.typeId == 7)) {
                            addFragmentToStack(
                                SinglePostFragment.newInstance(
                                    fragmentCount + 1, postId = it.linkInfo!!, it.commentId!!
                                )
                            )
                        } else {
                            Log.e(
                                LOG_TAG,
                                "EVENT_NOTIFICATION_POST_CLICK, could not retrieve postId. Type is : ${notification.typeId}"
                            )
                        }
                    }
                }

                // Reload notifications
                EventIds.EVENT_REFRESH_NOTIFICATION_LIST -> {
                    reloadNotifications()
                }

                // Notification group click
                EventIds.EVENT_NOTIFICATION_GROUP_CLICK -> {
                    val notification = (rxBusEvent.data as? Notification)
                    notification?.let {
                        val groupId = it.groupId
                        // Only positive group ids open the group screen; null or 0 is logged as a
                        // warning.
                        if (groupId != null && groupId > 0) {
                            addFragmentToStack(GroupDetailFragment.newInstance(groupId.toString()))
                        } else {
                            Log.w(LOG_TAG, "Invalid group ID for notification: $groupId")
                        }
                    }
                }

                // Accept group application
                EventIds.EVENT_NOTIFICATION_ACCEPT_GROUP_APPLICATION -> {
                    Log.d(LOG_TAG, "EVENT_NOTIFICATION_ACCEPT_GROUP_APPLICATION received")
                    val notification = (rxBusEvent.data as? Notification)
                    notification?.let {
                        Log.d(LOG_TAG, "Processing accept for notification: ${it.id}, groupId: ${it.groupId}, userId: ${it.userId}")
                        val groupId = it.groupId
                        val targetUserId = it.userId

                        // Both the group id and the target user id must be positive. The whole
                        // notification, not the two ids, is passed to the view model.
                        if (groupId != null && groupId > 0 && targetUserId != null && targetUserId > 0) {
                            Log.d(LOG_TAG, "Calling updateGroupApplicationStatus with groupId: $groupId, userId: $targetUserId, status: APPROVED")
                            viewModel.updateGroupApplicationStatus(it, ApplicationStatus.APPROVED)
                        } else {
                            Log.w(LOG_TAG, "Invalid group ID ($groupId) or user ID ($targetUserId) for accept action")
                        }
                    } ?: Log.w(LOG_TAG, "Notification data is null for accept action")
                }

                // Deny group application
                EventIds.EVENT_NOTIFICATION_DENY_GROUP_APPLICATION -> {
                    Log.d(LOG_TAG, "EVENT_NOTIFICATION_DENY_GROUP_APPLICATION received")
                    val notification = (rxBusEvent.data as? Notification)
                    notification?.let {
                        Log.d(LOG_TAG, "Processing deny for notification: ${it.id}, groupId: ${it.groupId}, userId: ${it.userId}")
                        val groupId = it.groupId
                        val targetUserId = it.userId

                        // The same checks as for accepting apply here, with the status REJECTED.
                        if (groupId != null && groupId > 0 && targetUserId != null && targetUserId > 0) {
                            Log.d(LOG_TAG, "Calling updateGroupApplicationStatus with groupId: $groupId, userId: $targetUserId, status: REJECTED")
                            viewModel.updateGroupApplicationStatus(it, ApplicationStatus.REJECTED)
                        } else {
                            Log.w(LOG_TAG, "Invalid group ID ($groupId) or user ID ($targetUserId) for deny action")
                        }
                    } ?: Log.w(LOG_TAG, "Notification data is null for deny action")
                }

                // Accept follow application
                EventIds.EVENT_NOTIFICATION_ACCEPT_FOLLOW_CLICK -> {
                    val notification = (rxBusEvent.data as? Notification)
                    notification?.let {
                        // userId is force-unwrapped, so a notification without a user id throws
                        // here. The enum's raw value is passed rather than the enum itself.
                        viewModel.updateFollowApplicationStatus(
                            it.userId!!, FollowApplicationStatus.APPROVED.rawValue
                        )
                    }
                }

                // Deny follow application
                EventIds.EVENT_NOTIFICATION_DENY_FOLLOW_CLICK -> {
                    val notification = (rxBusEvent.data as? Notification)
                    notification?.let {
                        // The same call as for accepting a follow request, with the rejected raw
                        // value.
                        viewModel.updateFollowApplicationStatus(
                            it.userId!!, FollowApplicationStatus.REJECTED.rawValue
                        )
                    }
                }

                else -> {}
            }
        }, { throwable ->
            Log.e(LOG_TAG, "subscribeToBusEvents, error: $throwable")
            // A handler's error ends this subscription, so a new one keeps the events coming.
            mSubscriptions?.add(subscribeToBusEvents())
        })
    }
}
