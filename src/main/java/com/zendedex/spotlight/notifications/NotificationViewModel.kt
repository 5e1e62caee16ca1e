/*
 * Backs the notifications screen by exposing a paged notification stream, a loading flag and the
 * user's school group as LiveData, and it sends follow and group application decisions to the
 * server. Most requests go through execute with a use case and onStart/onNext/onSuccess/onError
 * callbacks. Follow application updates instead call repo directly. After a successful update,
 * notifications are reloaded through getUserNotifications, whose callback clears onLoading. The
 * stored userId is shared state: onStart syncs it with the signed-in user from UserManager, and
 * later reloads use it. Unregistered users get an empty PagingData and no notification request is
 * made.
 */
package com.zendedex.spotlight.notifications

import android.util.Log
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import androidx.paging.PagingData
import androidx.paging.cachedIn
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember
import com.zendedex.spotlight.cleansource.domain.usecase.GetAllUserGroupsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupMemberDetailUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserNotificationsPaginationDataUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UpdateGroupApplicationStatusUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.users.UserManager
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class NotificationViewModel @Inject constructor(private val repo: Repository,
                                                private val getUserNotificationsPaginationDataUseCase: GetUserNotificationsPaginationDataUseCase,
                                                private val getGroupMemberDetailUseCase: GetGroupMemberDetailUseCase,
                                                private val getAllUserGroupsUseCase: GetAllUserGroupsUseCase,
                                                private val updateGroupApplicationStatusUseCase: UpdateGroupApplicationStatusUseCase) : BaseViewModelWithCoroutineScopeOwner() {

    private var _userId = 0
    /**
     * Reads the signed-in user's id from UserManager on every access, so it can differ from the
     * stored userId until onStart syncs them.
     */
    private val _userId_get: Int
        get() {
            return UserManager.getInstance(SpotlightApp.instance?.applicationContext).getUser().userId
        }

    /**
     * Id whose notifications are currently loaded. It starts at 0, is written by onStart and is
     * read by every reload.
     */
    var userId: Int = 0
        set(value) {
            field = value
        }

    /**
     * True while an application status update and the notification reload that follows it are in
     * progress.
     */
    val onLoading = MutableLiveData(false)

    /**
     * The getter asks UserManager on each read, so the initial value and the backing field are
     * never read.
     */
    var isUnregisteredUser = true
        get() {
            return UserManager.getInstance(SpotlightApp.instance?.applicationContext).isUnregisteredUser()
        }
        private set

    fun onCreate() {
    }

    fun onViewCreated() {
    }


    private val _obsNotifications: MutableLiveData<PagingData<Notification>> = MutableLiveData()
    /**
     * Caches the paging data in coroutineScope so that observers which subscribe again reuse the
     * pages already loaded.
     */
    val obsNotifications = _obsNotifications.cachedIn(coroutineScope)


    /**
     * Update follow application status
     * @param otherUserId the other user id
     * @param status the status
     */
    fun updateFollowApplicationStatus(otherUserId: Int, status: Int) {
        viewModelScope.launch(Dispatchers.IO) {
            // onLoading is set to true from a separate coroutine on Main, so it is not ordered
            // with the request below; onLoading is cleared only from the reload callback.
            viewModelScope.launch(Dispatchers.Main) {
                onLoading.postValue(true)
            }
            repo.putUpdateFollowApplicationStatus(otherUserId, status)
            // LiveData setValue must run on the main thread, and getUserNotifications writes
            // _obsNotifications.value directly, so the reload is started from Main.
            withContext(Dispatchers.Main) {
                // The loading flag is cleared only when this reload delivers data or fails.
                getUserNotifications(userId) {
                    onLoading.postValue(false)
                }
            }
        }

    }

    // School User Group - stores the user's school from groups
    private val _userSchool = MutableLiveData<DTOGroup?>(null)
    val userSchool: LiveData<DTOGroup?> = _userSchool

    /**
     * Get groups for the given user
     * @param userId the user id
     */
    fun getUserGroups(userId: Int) {
        Log.d("NotificationViewModel", "getUserGroups() called - fetching groups and schools for userId: $userId")

        val params = GetAllUserGroupsUseCase.Params(userId = userId)
        execute(getAllUserGroupsUseCase, params) {
            onStart {
                Log.d("NotificationViewModel", "getUserGroups() - onStart")
            }
            onSuccess { data ->
                Log.d("NotificationViewModel", "getUserGroups() - onSuccess: received ${data.size} items")

                // First school group, or null if none found
                val selectedSchool = data.firstOrNull { it.isSchool }
                Log.d("NotificationViewModel", "Found school: ${selectedSchool?.name ?: "None"}")

                // Posts the first group whose isSchool is true, so groups [club, schoolA, schoolB]
                // yield schoolA. When there is no school group, null is posted.
                _userSchool.postValue(selectedSchool)
            }
            onError { error ->
                Log.e("NotificationViewModel", "Error getting user groups: ${error.localizedMessage}", error)
                // On failure observers get null, the same result as having no school, so an
                // earlier school value is cleared.
                _userSchool.postValue(null)
            }
        }
    }

    /**
     * Get group member detail
     * @param groupId the group id
     * @param completion the callback
     */
    fun getUserGroupMemberDetail(groupId: Int, completion: (DTOGroupMember?) -> Unit) {
        Log.d("NotificationViewModel", "getUserGroupMemberDetail() called for groupId: $groupId")
        // Uses the id of the signed-in user from UserManager, not the stored userId.
        val params = GetGroupMemberDetailUseCase.Params(groupId, this._userId_get)
        execute(getGroupMemberDetailUseCase,params){
            onStart {
                Log.d("NotificationViewModel", "getUserGroupMemberDetail() - onStart")
            }
            onSuccess{ data ->
                Log.d("NotificationViewModel", "getUserGroupMemberDetail() - onSuccess: pointsearned=${data.pointsearned}")
                completion(data)
            }
            onError { error ->
                Log.e("NotificationViewModel", "Error getting member detail: ${error.localizedMessage}", error)
                // Completion receives null on failure, so callers cannot tell an error apart from
                // a missing member.
                completion(null)
            }
        }
    }

    private fun getUserNotifications(userId: Int, callback: (() -> Unit)? = null) {
        // Unregistered users get an empty list and no request is made; any callback is invoked
        // right away on this path.
        if (isUnregisteredUser) {
            _obsNotifications.value = PagingData.empty()
            callback?.invoke()
            return
        }
        // Requests pages of 24 notifications for the given user.
        val params = GetUserNotificationsPaginationDataUseCase.Params(pageSize = 24, userId = userId)
        execute(getUserNotificationsPaginationDataUseCase, params) {
            onStart {}
            // Each PagingData received replaces the observed value and fires the callback, so the
            // callback runs once per value delivered.
            onNext { data ->
                _obsNotifications.value = data
                Log.e("NotificationViewModel", "notification: ${data.toString()}")
                callback?.let {
                    it()
                }
            }
            onError { error ->
                _obsNotifications.value = PagingData.empty()
                Log.e("NotificationViewModel", "error: ${error.localizedMessage}")
                callback?.let {
                    it()
                }
            }
        }
    }

    /**
     * Loads only when the signed-in user differs from the stored userId. With userId 0 and
     * signed-in user 42, it stores 42 and loads; a second call with user 42 does nothing.
     */
    fun onStart() {

        // Unregistered users get an empty list, and the stored userId is left unchanged.
        if (isUnregisteredUser) {
            _obsNotifications.value = PagingData.empty()
            return
        }

        val currentUserId = _userId_get
        if (currentUserId != userId) {
            userId = currentUserId
            getUserNotifications(currentUserId)
        }
    }

    /**
     * Reloads for the stored userId even if it has not changed. School groups are fetched only for
     * registered users, while getUserNotifications handles the unregistered case itself.
     */
    fun onReloadData() {
        getUserNotifications(userId)
        if (!isUnregisteredUser) {
            getUserGroups(userId)
        }
    }

    /**
     * Clear the user school
     */
    fun clearUserSchool() {
        Log.d("NotificationViewModel", "clearUserSchool() called - setting userSchool to null")
        // Uses value rather than postValue, so it must be called on the main thread.
        _userSchool.value = null
    }

    /**
     * Update group application status
     * @param notification the notification containing groupId and userId
     * @param status the new application status
     */
    fun updateGroupApplicationStatus(notification: Notification, status: com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus) {
        // If either the groupId or the applicant userId is missing, nothing is sent and onLoading
        // is not changed.
        val groupId = notification.groupId ?: return
        // This local userId is the applicant taken from the notification, and it shadows the
        // stored property.
        val userId = notification.userId ?: return

        Log.d("NotificationViewModel", "updateGroupApplicationStatus called - notificationId: ${notification.id}, groupId: $groupId, userId: $userId, status: ${status.name}")

        val params = UpdateGroupApplicationStatusUseCase.Params(
            userId = userId,
            groupId = groupId,
            status = status
        )

        Log.d("NotificationViewModel", "Executing UpdateGroupApplicationStatusUseCase...")
        execute(updateGroupApplicationStatusUseCase, params) {
            onStart {
                onLoading.postValue(true)
                Log.d("NotificationViewModel", "updateGroupApplicationStatus - onStart")
            }
            onSuccess { data ->
                Log.d("NotificationViewModel", "updateGroupApplicationStatus - onSuccess: $data")

                // Update the notification typeId locally to reflect the status change
                notification.typeId = when (status) {
                    com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus.APPROVED -> 11
                    com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus.REJECTED -> 12
                    else -> 10
                }

                // Reload notifications to reflect changes
                getUserNotifications(this@NotificationViewModel.userId) {
                    onLoading.postValue(false)
                    Log.d("NotificationViewModel", "Notifications refreshed after status update")
                }
            }
            onError { error ->
                Log.e("NotificationViewModel", "updateGroupApplicationStatus - onError: ${error.localizedMessage}", error)
                // The flag is cleared immediately here because no reload follows a failure.
                onLoading.postValue(false)
            }
        }
    }
}
