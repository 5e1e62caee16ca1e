/*
 * Drives a group detail screen by loading a group and then, step by step, its badges, the current
 * user's permissions, its members, pending join applications and the user's own member record, and
 * by sending join, leave and role changes for it. Each request goes through the inherited execute
 * helper with onStart, onSuccess, onNext and onError handlers. Results are published through
 * private MutableLiveData fields, each exposed as read-only LiveData. loadGroupData chains its
 * steps through completion callbacks, so each step starts only after the previous one finishes.
 * Every membership or role action reloads the whole chain through loadGroupData and reports
 * success or failure to its caller only after that reload finishes.
 */
package com.zendedex.spotlight.presentation.groups.group_detail

import android.util.Log

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.paging.PagingData
import androidx.paging.cachedIn

import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupBadge
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMemberPermission
import com.zendedex.spotlight.cleansource.domain.dto.GroupMemberType
import com.zendedex.spotlight.cleansource.domain.usecase.GetDanceGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupBadgesUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupMemberDetailUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetGroupMembersUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.GetUserPermissionUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.RequestJoinGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UpdateMemberRoleUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.group.GetGroupApplicationNotificationsUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.group.JoinGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.group.RemoveGroupMemberUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.users.UserManager

import javax.inject.Inject

/**
 * Holds one group's state at a time: the group loaded last in _obsGroupData supplies the id for
 * every later action and follow-up request.
 */
class GroupDetailViewModel @Inject constructor(
    private val getGroupMembersUseCase: GetGroupMembersUseCase,
    private val getGroupBadgesUseCase: GetGroupBadgesUseCase,
    private val getDanceGroupUseCase: GetDanceGroupUseCase,
    private val getUserPermissionUseCase: GetUserPermissionUseCase,
    private val joinGroupUseCase: JoinGroupUseCase,
    private val removeGroupMemberUseCase: RemoveGroupMemberUseCase,
    private val requestJoinGroupUseCase: RequestJoinGroupUseCase,
    private val updateMemberRoleUseCase: UpdateMemberRoleUseCase,
    private val getGroupApplicationNotificationsUseCase: GetGroupApplicationNotificationsUseCase,
    private val getGroupMemberDetailUseCase: GetGroupMemberDetailUseCase,
) : BaseViewModelWithCoroutineScopeOwner() {

    companion object {
        private const val TAG = "GroupDetailViewModel"
    }

    private val _obsGroupMembers = MutableLiveData<PagingData<DTOGroupMember>>()
    /**
     * The member paging stream is cached in the view model's coroutineScope, so observers that
     * subscribe again share the loaded pages instead of starting paging over.
     */
    val obsGroupMembers = _obsGroupMembers.cachedIn(coroutineScope)

    private val _obsGroupBadges = MutableLiveData<List<DTOGroupBadge>>()
    val obsGroupBadges: LiveData<List<DTOGroupBadge>> = _obsGroupBadges

    private val _obsGroupData = MutableLiveData<DTOGroup>()
    val obsGroupData: LiveData<DTOGroup> = _obsGroupData

    /**
     * loadGroupData sets this to true and clears it on every path where its chain ends, including
     * the branch where the user may not view members.
     */
    private val _obsIsLoading = MutableLiveData<Boolean>()
    val obsIsLoading: LiveData<Boolean> = _obsIsLoading

    private val _obsUserPermission = MutableLiveData<DTOGroupMemberPermission>()
    val obsUserPermission: LiveData<DTOGroupMemberPermission> = _obsUserPermission

    private val _obsHasNotification = MutableLiveData<Boolean>()
    val obsHasNotification: LiveData<Boolean> = _obsHasNotification

    private val _memberDetail = MutableLiveData<DTOGroupMember>()
    val memberDetail: LiveData<DTOGroupMember> = _memberDetail

    /**
     * groupId must hold a decimal integer, because each step parses it with toInt. completion runs
     * once the chain has finished or stopped on an error, so the action methods below use it to
     * hide their loading state after the reload.
     */
    fun loadGroupData(groupId: String, completion: (() -> Unit)? = null) {
        Log.d(TAG, "loadGroupData: Starting to load group data for groupId=$groupId")
        _obsIsLoading.value = true

        execute(
            getDanceGroupUseCase,
            GetDanceGroupUseCase.Params(groupId.toInt())
        ) {
            onStart {
                Log.d(TAG, "Started fetching group details")
            }
            onSuccess { details ->
                details?.let {
                    _obsGroupData.value = it
                    Log.d(TAG, "Group data updated, loading badges")
                    // Badges, then permissions, then members (only if the user may view them)
                    loadGroupBadges(groupId) {
                        // Badge loading calls back on both success and error, so a badge failure
                        // does not stop permissions and members from loading.
                        loadGroupPermission(groupId) { permissions ->
                            if (permissions != null && permissions.viewGroupMembers) {
                                loadGroupMembers(groupId) {
                                    checkApplicationNotifications(permissions.admitApplicant)
                                    loadMemberDetail()
                                    completion?.invoke()
                                }
                            } else {
                                // An empty PagingData replaces any earlier pages, so members shown
                                // before, for example before leaving the group, do not stay on
                                // screen.
                                _obsGroupMembers.value = PagingData.empty()
                                _obsIsLoading.value = false
                                completion?.invoke()
                            }
                        }
                    }
                } ?: run {
                    // Finding no details ends the chain here, so badges, permissions and members
                    // are not requested.
                    Log.w(TAG, "Group data is null")
                    _obsIsLoading.value = false
                    completion?.invoke()
                }
            }
            onError { throwable ->
                Log.e(TAG, "Error fetching group details: $throwable")
                _obsIsLoading.value = false
                completion?.invoke()
            }
        }
    }

    /**
     * When the request fails, the last badge list stays published, and onComplete still runs so
     * the chain continues.
     */
    private fun loadGroupBadges(groupId: String, onComplete: () -> Unit) {
        Log.d(TAG, "loadGroupBadges: Starting to load badges for groupId=$groupId")
        execute(
            getGroupBadgesUseCase,
            GetGroupBadgesUseCase.Params(groupId.toInt())
        ) {
            onStart {
                Log.d(TAG, "Started fetching badges")
            }
            onSuccess { badges ->
                Log.d(TAG, "Successfully fetched ${badges.size} badges")
                _obsGroupBadges.value = badges
                onComplete()
            }
            onError { throwable ->
                Log.e(TAG, "Error fetching badges: $throwable")
                onComplete()
            }
        }
    }

    /**
     * When the request fails, DTOGroupMemberPermission.default is published and passed on, so the
     * caller receives the same non-null value that observers see.
     */
    private fun loadGroupPermission(groupId: String, onComplete: (DTOGroupMemberPermission?) -> Unit) {
        execute(
            getUserPermissionUseCase,
            GetUserPermissionUseCase.Params(groupId.toInt())
        ) {
            onSuccess { permission ->
                Log.d(TAG, "Permissions loaded: $permission")
                _obsUserPermission.value = permission
                onComplete(permission)
            }
            onError { throwable ->
                Log.e(TAG, "Error loading permissions: $throwable")
                _obsUserPermission.value = DTOGroupMemberPermission.default
                onComplete(DTOGroupMemberPermission.default)
            }
        }
    }

    /**
     * Asks for pages of 12 members. completion is called from onNext and from onError, so it runs
     * each time one of these handlers fires.
     */
    private fun loadGroupMembers(groupId: String, completion: () -> Unit) {
        Log.d(TAG, "loadGroupMembers: Starting to load members for groupId=$groupId")

        execute(
            getGroupMembersUseCase,
            GetGroupMembersUseCase.Params(12, groupId.toInt())
        ) {
            onStart {
                Log.d(TAG, "Started fetching members")
            }
            onNext { pagingData ->
                Log.d(TAG, "Received new page of members")
                // The loading flag is cleared as soon as member data arrives, before the
                // notification and member-detail requests that completion starts.
                _obsIsLoading.value = false
                _obsGroupMembers.value = pagingData
                completion()
            }
            onError { throwable ->
                Log.e(TAG, "Error fetching members: $throwable")
                _obsIsLoading.value = false
                completion()
            }
        }
    }

    /**
     * Only users allowed to admit applicants look for pending applications. For every other user
     * the flag is set to false without a request.
     */
    private fun checkApplicationNotifications(admitApplicant: Boolean) {
        if (!admitApplicant) {
            _obsHasNotification.value = false
            return
        }

        val userId = UserManager.getInstance(SpotlightApp.context)?.user?.userId
        // The group id comes from the loaded group data, not from the string passed to
        // loadGroupData. If no group is loaded, the method returns and leaves the flag unchanged.
        val groupId = _obsGroupData.value?.id ?: return

        execute(
            getGroupApplicationNotificationsUseCase,
            GetGroupApplicationNotificationsUseCase.Params(userId!!, groupId)
        ) {
            onStart {
                Log.d(TAG, "Started fetching application notifications")
            }
            onSuccess { notifications ->
                val hasPending = notifications.any { it.applicationStatusType == ApplicationStatus.PENDING }
                _obsHasNotification.value = hasPending
                Log.d(TAG, "Has pending notifications: $hasPending")
            }
            onError { throwable ->
                Log.e(TAG, "Error fetching application notifications: $throwable")
                // A failed request clears the flag, so no badge is shown when the status is
                // unknown.
                _obsHasNotification.value = false
            }
        }
    }

    /**
     * Loads the current user's own member record in the loaded group. Like the notification check,
     * it does nothing while no group is loaded.
     */
    private fun loadMemberDetail() {
        val groupId = _obsGroupData.value?.id ?: return
        val userId = UserManager.getInstance(SpotlightApp.context)?.user?.userId

        execute(
            getGroupMemberDetailUseCase,
            GetGroupMemberDetailUseCase.Params(groupId, userId!!)
        ) {
            onStart {
                Log.d(TAG, "Started fetching member detail")
            }
            onSuccess { member ->
                Log.d(TAG, "Successfully fetched member detail")
                _memberDetail.value = member
            }
            // On error, memberDetail keeps its previous value.
            onError { throwable ->
                Log.e(TAG, "Error fetching member detail: $throwable")
            }
        }
    }

    /**
     * Joins the group directly. If no group is loaded, the method returns without calling
     * completion. On success, completion(true) comes only after loadGroupData has reloaded the
     * group, so callers see updated data.
     */
    fun onJoinGroupClicked(completion: (Boolean) -> Unit = {}) {
        val groupId = _obsGroupData.value?.id?.toString() ?: return

        execute(
            joinGroupUseCase,
            JoinGroupUseCase.Params(groupId)
        ) {
            onStart {
                // These loading calls are separate from obsIsLoading, which loadGroupData manages
                // on its own during the reload.
                showLoading()
            }
            onSuccess { memberId ->
                Log.i(TAG, "Successfully joined group with memberId=$memberId")
                loadGroupData(groupId) {
                    hideLoading()
                    completion(true)
                }
            }
            onError { throwable ->
                Log.e(TAG, "Error joining group: $throwable")
                hideLoading()
                completion(false)
            }
        }
    }

    /**
     * Sends a join request through requestJoinGroupUseCase instead of joining directly. Success
     * and failure are handled in the same way as in onJoinGroupClicked.
     */
    fun onAskToJoinGroupClicked(completion: (Boolean) -> Unit = {}) {
        val groupId = _obsGroupData.value?.id?.toString() ?: return

        execute(
            requestJoinGroupUseCase,
            RequestJoinGroupUseCase.Params(groupId)
        ) {
            onStart {
                showLoading()
            }
            onSuccess {
                Log.i(TAG, "Successfully request to join group: $groupId")
                loadGroupData(groupId) {
                    hideLoading()
                    completion(true)
                }
            }
            onError {
                hideLoading()
                completion(false)
            }
        }
    }

    /**
     * Removes the current user from the group with the same use case that onRemoveFromGroupClicked
     * uses for other members. The reload that follows updates the permissions and member list to
     * match.
     */
    fun onLeaveGroupClicked(completion: (Boolean) -> Unit = {}) {
        val groupId = _obsGroupData.value?.id?.toString() ?: return
        val userId = UserManager.getInstance(SpotlightApp.context)?.user?.userId

        execute(
            removeGroupMemberUseCase,
            RemoveGroupMemberUseCase.Params(groupId, userId!!)
        ) {
            onStart {
                showLoading()
            }
            onSuccess {
                loadGroupData(groupId) {
                    hideLoading()
                    completion(true)
                }
            }
            onError {
                hideLoading()
                completion(false)
            }
        }
    }

    /**
     * Promotes the given member by sending the raw value of GroupMemberType.COADMIN as the new
     * role. The member's userid comes from the passed DTO, not from the current user.
     */
    fun onMakeCoAdminClicked(member: DTOGroupMember, completion: (Boolean) -> Unit = {}) {
        val groupId = _obsGroupData.value?.id?.toString() ?: return

        execute(
            updateMemberRoleUseCase,
            UpdateMemberRoleUseCase.Params(
                groupId = groupId,
                userId = member.userid,
                memberType = GroupMemberType.COADMIN.rawValue
            )
        ) {
            onStart {
                showLoading()
            }
            onSuccess {
                Log.i(TAG, "Successfully made ${member.userid} co-admin")
                loadGroupData(groupId) {
                    hideLoading()
                    completion(true)
                }
            }
            onError { throwable ->
                Log.e(TAG, "Error making co-admin: $throwable")
                hideLoading()
                completion(false)
            }
        }
    }

    /**
     * Undoes onMakeCoAdminClicked by setting the member's role back to the raw value of
     * GroupMemberType.REGULAR through the same use case.
     */
    fun onRemoveCoAdminClicked(member: DTOGroupMember, completion: (Boolean) -> Unit = {}) {
        val groupId = _obsGroupData.value?.id?.toString() ?: return

        execute(
            updateMemberRoleUseCase,
            UpdateMemberRoleUseCase.Params(
                groupId = groupId,
                userId = member.userid,
                memberType = GroupMemberType.REGULAR.rawValue
            )
        ) {
            onStart {
                showLoading()
            }
            onSuccess {
                Log.i(TAG, "Successfully removed co-admin role from ${member.userid}")
                loadGroupData(groupId) {
                    hideLoading()
                    completion(true)
                }
            }
            onError { throwable ->
                Log.e(TAG, "Error removing co-admin: $throwable")
                hideLoading()
                completion(false)
            }
        }
    }

    /**
     * Removes the given member by their userid. If no group is loaded, the method returns early
     * without calling completion.
     */
    fun onRemoveFromGroupClicked(member: DTOGroupMember, completion: (Boolean) -> Unit = {}) {
        val groupId = _obsGroupData.value?.id?.toString() ?: return

        execute(
            removeGroupMemberUseCase,
            RemoveGroupMemberUseCase.Params(
                groupId = groupId,
                userId = member.userid
            )
        ) {
            onStart {
                showLoading()
            }
            onSuccess {
                Log.i(TAG, "Successfully removed ${member.userid} from group")
                loadGroupData(groupId) {
                    hideLoading()
                    completion(true)
                }
            }
            onError { throwable ->
                Log.e(TAG, "Error removing member: $throwable")
                hideLoading()
                completion(false)
            }
        }
    }
}
