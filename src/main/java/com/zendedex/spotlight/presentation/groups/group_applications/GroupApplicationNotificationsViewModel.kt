/*
 * Keeps the list of join applications for one group and lets an admin change an application's
 * status. loadData fetches the list for groupId and the current user and publishes it through
 * obsApplications. updateGroupAdminNotification sends the new status and, on success, replaces
 * only the matching entry in the already published list, so observers refresh without a new fetch.
 * groupId must be set before loadData, or nothing is requested.
 */
package com.zendedex.spotlight.presentation.groups.group_applications

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData

import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupApplicationNotification
import com.zendedex.spotlight.cleansource.domain.dto.GroupType
import com.zendedex.spotlight.cleansource.domain.usecase.UpdateGroupApplicationStatusUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.group.GetGroupApplicationNotificationsUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.users.UserManager

import javax.inject.Inject

class GroupApplicationNotificationsViewModel @Inject constructor(
    private val getGroupApplicationNotificationsUseCase: GetGroupApplicationNotificationsUseCase,
    private val updateGroupApplicationStatusUseCase: UpdateGroupApplicationStatusUseCase,
) : BaseViewModelWithCoroutineScopeOwner() {

    companion object {
        const val LOG_TAG = "GroupAdminNotificationViewModel"
    }

    lateinit var groupApplicationAdapter: GroupApplicationAdapter

    var groupId: String? = null
    private val _obsApplications = MutableLiveData<List<DTOGroupApplicationNotification>>()
    val obsApplications: LiveData<List<DTOGroupApplicationNotification>> = _obsApplications

    var groupType: GroupType = GroupType.PRIVATE

    /**
     * Sends the user and group ids with the chosen status, and shows loading while the request
     * runs.
     */
    fun updateGroupAdminNotification(notification: DTOGroupApplicationNotification, status: ApplicationStatus) {
        Log.i(LOG_TAG, "Updating notification: $notification -- Status: $status")
        execute(
            useCase = updateGroupApplicationStatusUseCase,
            params = UpdateGroupApplicationStatusUseCase.Params(notification.userId, notification.groupId, status),
        ) {
            onStart {
                Log.i(LOG_TAG, "Starting to update application status...")
                showLoading()
            }
            onSuccess {
                hideLoading()
                Log.i(LOG_TAG, "Successfully updated application status: $it")
                // orEmpty covers the case where no list has been posted yet, and copying into a
                // new mutable list leaves the currently published list unmodified.
                val updatedNotifications = _obsApplications.value.orEmpty().toMutableList()
                // Entries are matched by notification id. If the id is no longer present, for
                // example after a reload, nothing is posted and the list stays as it was.
                val applicationIndex = updatedNotifications.indexOfFirst { it.id == notification.id }
                if (applicationIndex != -1) {
                    // The stored applicationStatus is the status's rawValue, so observers see the
                    // same raw form the fetch returns rather than the enum.
                    updatedNotifications[applicationIndex] = notification.copy(applicationStatus = status.rawValue)
                    // postValue lets this run from a callback on any thread, and observers receive
                    // the value on the main thread.
                    _obsApplications.postValue(updatedNotifications)
                }
            }
            onError {
                hideLoading()
                Log.e(LOG_TAG, "Failed to update application status: ${it.localizedMessage}")
            }
        }
    }

    /**
     * completion is invoked as soon as getGroupAdminNotification returns, so it does not wait for
     * the success or error callbacks.
     */
    fun loadData(completion: (() -> Unit)?) {
        getGroupAdminNotification()
        completion?.invoke()
    }

    private fun getGroupAdminNotification() {
        groupId?.let {
            // groupId must be a decimal integer string: "42" becomes 42, while any non-numeric
            // text makes toInt throw NumberFormatException.
            val groupId = it.toInt()
            // The logged-in user must have a userId, because the !! throws when it is null.
            val currentUserId = UserManager.getInstance(SpotlightApp.getContext()).user.userId!!

            execute(
                useCase = getGroupApplicationNotificationsUseCase,
                params = GetGroupApplicationNotificationsUseCase.Params(currentUserId, groupId),
            ) {
                onStart {
                    showLoading()
                }

                onSuccess {
                    hideLoading()
                    Log.i(LOG_TAG, "Group Admin Notification: $it")
                    // The fetched list replaces the published one completely, which discards any
                    // local status edits made earlier.
                    _obsApplications.postValue(it)
                }

                onError {
                    hideLoading()
                    Log.e(LOG_TAG, "error: ${it.localizedMessage}")
                }
            }
        }
    }

}
