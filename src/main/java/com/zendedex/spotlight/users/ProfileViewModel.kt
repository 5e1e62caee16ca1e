/*
 * Backs a user profile screen by loading the user's badges, follow application, paged posts, group
 * and school, report/block status and subscription status, and by sending follow, block and report
 * actions. Repository calls run in viewModelScope on the IO dispatcher and post their results into
 * public LiveData. Use-case calls go through the inherited execute builder with onStart,
 * onSuccess, onNext and onError handlers. In those handlers, user actions are wrapped in
 * showLoading/hideLoading, and results go either to LiveData or to the caller's callbacks. A
 * separate check decides whether to show a subscription-expiry sheet, throttled by a timestamp
 * kept in shared preferences.
 */
package com.zendedex.spotlight.users

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.BadgesUser
import com.zendedex.spotlight.cleansource.domain.dto.DTOFollowApplication
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.usecase.FollowUserUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetAllUserGroupsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetSubscriptionStatusUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserPostsPaginationDataUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserReportBlockStatusUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.PostBlockUserUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.PostReportUserUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.presentation.subscription_product_page.data.gpbl.subscriptions.SubscriptionStatus
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.extensions.secondsToDays
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import java.util.Date
import javax.inject.Inject

class ProfileViewModel @Inject constructor(
    private val repo: Repository,
    private val followUserUseCase: FollowUserUseCase,
    private val blockUserUseCase: PostBlockUserUseCase,
    private val reportUserUseCase: PostReportUserUseCase,
    private val getUserReportBlockStatusUseCase: GetUserReportBlockStatusUseCase,
    private val getUserPostsPaginationDataUseCase: GetUserPostsPaginationDataUseCase,
    private val getSubscriptionStatusUseCase: GetSubscriptionStatusUseCase,
    private val getAllUserGroupsUseCase: GetAllUserGroupsUseCase,
): BaseViewModelWithCoroutineScopeOwner() {

    companion object {
        val LOG_TAG = "ProfileViewModel"
    }

    /**
     * These three are public and mutable, and the repository methods below write them with
     * postValue from IO coroutines.
     */
    val dataBadges = MutableLiveData<List<BadgesUser>>(null)
    val followApplication = MutableLiveData<DTOFollowApplication>(null)
    val onLoading = MutableLiveData<Boolean>(false)
    
    // A single group and a single school of the user
    private val _userGroup = MutableLiveData<DTOGroup>(null)
    /**
     * Read-only view of _userGroup, which only getUserGroups writes.
     */
    val userGroup: LiveData<DTOGroup> get() = _userGroup
    
    private val _userSchool = MutableLiveData<DTOGroup>(null)
    val userSchool: LiveData<DTOGroup> get() = _userSchool

    private val _obsPosts: MutableLiveData<PagingData<Any>> = MutableLiveData()
    /**
     * cachedIn is applied once at construction, so every PagingData that getUserPosts sets passes
     * through this cached stream scoped to coroutineScope.
     */
    val obsPosts: LiveData<PagingData<Any>> = _obsPosts.cachedIn(coroutineScope)

    fun getBadges(userId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // postValue is needed here because the coroutine runs on an IO thread, where setting
            // value directly would throw.
            dataBadges.postValue(repo.getUserBadges(userId).data)
        }
    }

    fun getFollowApplication(userId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            followApplication.postValue(repo.getFollowApplication(userId).data)
        }
    }

    fun postFollowApplication(userId: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // The loading flag is raised before the request and lowered only after its result has
            // been posted.
            onLoading.postValue(true)
            followApplication.postValue(repo.postFollowApplication(userId).data)
            onLoading.postValue(false)
        }
    }

    /**
     * The callback receives true on success and false on error, and the error itself is not passed
     * on.
     */
    fun blockUser(userId: Int, actionByUserId: Int, isBlocked: Boolean, function: (Boolean) -> Unit) {
        execute(blockUserUseCase, PostBlockUserUseCase.Params(userId, actionByUserId, isBlocked)) {
            onStart { showLoading() }
            onSuccess {
                hideLoading()
                function(true)
            }
            onError {
                hideLoading()
                function(false)
            }
        }
    }

    fun reportUser(userId: Int, actionByUserId: Int, isReported: Boolean, function: (Boolean) -> Unit) {
        execute(reportUserUseCase, PostReportUserUseCase.Params(userId, actionByUserId, isReported)) {
            onStart { showLoading() }
            onSuccess {
                hideLoading()
                function(true)
            }
            onError {
                hideLoading()
                function(false)
            }
        }
    }

    /**
     * The callback receives the use case's pair as is, and on error it receives Pair(false,
     * false).
     */
    fun getUserReportBlockStatus(
        userId: Int,
        actionByUserId: Int,
        function: (Pair<Boolean, Boolean>) -> Unit
    ) {
        execute(
            getUserReportBlockStatusUseCase,
            GetUserReportBlockStatusUseCase.Params(userId, actionByUserId)
        ) {
            onStart { showLoading() }
            onSuccess {
                hideLoading()
                function(it)
            }
            onError {
                hideLoading()
                function(Pair(false, false))
            }
        }
    }

    /**
     * Requests pages of 24 posts. Because these handlers assign value directly, they must run on
     * the main thread.
     */
    fun getUserPosts(userId: Int, order: String) {
        execute(getUserPostsPaginationDataUseCase,
            GetUserPostsPaginationDataUseCase.Params(userId, order, 24)
        ) {
            onStart {
                // Resets the list to empty before loading, so posts from an earlier user or order
                // are not shown while the new stream arrives.
                _obsPosts.value = PagingData.empty()
            }
            onNext {
                _obsPosts.value = it
                Log.e("ProfileViewModel", "premium posts: $it")
            }
            onError {
                Log.e("ProfileViewModel", "error: ${it.localizedMessage}")
            }
        }
    }

    /**
     * Unlike blockUser and reportUser, this passes the Throwable through to the caller's onError.
     */
    fun followUser(userId: Int, actionByUserId: Int, isFollow: Boolean, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        execute(followUserUseCase, FollowUserUseCase.Params(userId, actionByUserId, isFollow)) {
            onStart { showLoading() }
            onSuccess {
                hideLoading()
                onSuccess()
            }
            onError {
                hideLoading()
                onError(it)
            }
        }
    }

    /**
     * No loading indicator is shown for this request, and both outcomes are forwarded unchanged.
     */
    fun getSubscriptionStatus(
        userId: Int,
        onSuccess: (SubscriptionStatus) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        execute(getSubscriptionStatusUseCase, GetSubscriptionStatusUseCase.Params(userId)) {
            onStart { }
            onSuccess {
                Log.e(LOG_TAG, "getSubscriptionStatus: $it")
                onSuccess(it)
            }
            onError {
                Log.e(LOG_TAG, "getSubscriptionStatus error: ${it.localizedMessage}")
                onError(it)
            }
        }
    }

    fun getUserGroups(userId: Int) {
        Log.d(LOG_TAG, "getUserGroups() called - fetching groups and schools")
        
        execute(getAllUserGroupsUseCase, GetAllUserGroupsUseCase.Params(userId)) {
            onStart { 
                Log.d(LOG_TAG, "getUserGroups() - onStart")
            }
            onSuccess {
                Log.d(LOG_TAG, "getUserGroups() - onSuccess: received $it items")
                
                // Pick the first group and the first school
                val liaisonOfficerGroup = it.find { group -> group.isGroup }
                // find returns the first match or null. A group flagged as both group and school
                // would fill both values, and a list with neither clears both.
                val schoolGroup = it.find { group -> group.isSchool }
                
                // Post single objects instead of lists
                _userGroup.postValue(liaisonOfficerGroup)
                _userSchool.postValue(schoolGroup)
            }
            onError {
                Log.e(LOG_TAG, "Error getting user groups: ${it.localizedMessage}")
                // Clear both values on error
                _userGroup.postValue(null)
                _userSchool.postValue(null)
            }
        }
    }
    
    /**
     * Check if subscription expiration bottom sheet should be shown
     * @param subscriptionStatus Current subscription status from API
     * @return Number of days left until expiration if should show (1-15), or 0 if should not show
     */
    fun canShowSubscriptionExpirationBottomSheet(subscriptionStatus: SubscriptionStatus): Int {
        // Don't show if user is not cancelling subscription
        if (subscriptionStatus.hasUserCancelledSubscription == false) return 0
        
        // Without an application context, the stored timestamp cannot be read, so the sheet is not
        // shown.
        val context = SpotlightApp.context ?: return 0

        val now = Date()
        // All times below are in seconds.
        val currentTimestamp = now.time / 1000 // Get seconds instead of milliseconds
        // Get cached timestamp of last expiration popup
        val latestShowTimestamp = SharedPreferenceUtils.getLong(context, "latestShowExpireSubscriptionPopupTimestamp")
        // If no timestamp was ever stored (0L), now is subtracted from itself, so timeDiff is 0
        // and the throttle passes. For example, stored 0 with now 1,700,000 gives 1,700,000 -
        // 1,700,000 = 0.
        val timeDiff = currentTimestamp - (if (latestShowTimestamp == 0L) currentTimestamp else latestShowTimestamp)
        val expire = subscriptionStatus.getSubscriptionExpireDate()
        // Once the expiry date has passed, timeLeft is negative.
        val timeLeft = expire.time / 1000 - currentTimestamp
        val daysLeft = timeLeft.secondsToDays()
        
        // Show if daysLeft is between 1-15, user cancelled subscription, and cached timestamp is empty or at least 4 days old
        return if (subscriptionStatus.hasUserCancelledSubscription == true && (daysLeft in 1..15) && (timeDiff == 0L || timeDiff.secondsToDays() >= 4)) {
            // Save current timestamp to cache (in seconds)
            SharedPreferenceUtils.saveLong(context, "latestShowExpireSubscriptionPopupTimestamp", currentTimestamp)
            daysLeft
        } else {
            0
        }
    }
}
