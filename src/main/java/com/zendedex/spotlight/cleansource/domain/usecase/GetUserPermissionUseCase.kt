/*
 * Works out which group actions the signed-in user may take in one group. It reads the stored user
 * profile and starts five repository lookups at once inside one coroutineScope. It then awaits
 * them in turn, returning the default permissions when the app context or the group is missing. A
 * remote-config member limit decides whether the group still has room. A branch on unregistered
 * users, then on member type, builds a DTOGroupMemberPermission from positional arguments.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import android.util.Log
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMemberPermission
import com.zendedex.spotlight.cleansource.domain.dto.GroupMemberType
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import javax.inject.Inject
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope

/**
 * Repository is the only injected dependency; the app context, stored profile and remote config
 * are reached through static access inside build.
 */
class GetUserPermissionUseCase @Inject constructor(
    private val repository: Repository
) : UseCase<GetUserPermissionUseCase.Params, DTOGroupMemberPermission>() {

    companion object {
        private const val TAG = "GetUserPermissionUseCase"
    }

    /**
     * Only the group is passed in; the user is always the one in the stored profile.
     */
    data class Params(val groupId: Int)

    /**
     * Because everything runs inside coroutineScope, an early return still waits for every started
     * lookup to finish. An exception from any lookup cancels the others and is rethrown to the
     * caller.
     */
    override suspend fun build(arg: Params): DTOGroupMemberPermission = coroutineScope {
        Log.d(TAG, "Building permissions for groupId: ${arg.groupId}")

        val context = SpotlightApp.context
        if (context == null) {
            Log.e(TAG, "Context is null, returning default permissions")
            return@coroutineScope DTOGroupMemberPermission.default
        }

        val user = SharedPreferenceUtils.getUserProfile(context)
        Log.d(TAG, "User profile: userId=${user.userId}, isUnregisterUser=${user.isUnregisterUser}")
        
        // 複数のデータを並行して取得します
        val groupDetailDeferred = async { repository.getDanceGroup(arg.groupId) }
        /**
         * All five lookups are started before the first await, so the total wait is roughly the
         * slowest call rather than the sum of them.
         */
        val groupMemberDeferred = async { repository.getGroupMember(user.userId, arg.groupId) }
        val requestApplicationStatusDeferred = async { repository.getGroupApplicationStatus(user.userId, arg.groupId) }
        val userGroupsDeferred = async { repository.getUserGroupsByUserId(user.userId) }
        val userPermissionsDeferred = async { repository.getGroupMemberPermissions(user.userId, arg.groupId) }

        val groupDetail = groupDetailDeferred.await()
        /**
         * The group is the only lookup whose absence ends the method; a missing member,
         * application status or permission record is tolerated further down.
         */
        if (groupDetail == null) {
            Log.e(TAG, "Group detail not found for groupId: ${arg.groupId}")
            return@coroutineScope DTOGroupMemberPermission.default
        }
        Log.d(TAG, "Group detail: isSchool=${groupDetail.isSchool}, isPrivateGroup=${groupDetail.isPrivateGroup}, isPublicGroup=${groupDetail.isPublicGroup} memberCount=${groupDetail.countMembers}")

        val groupMember = groupMemberDeferred.await()
        Log.d(TAG, "Group member: $groupMember")

        val requestApplicationStatus = requestApplicationStatusDeferred.await()
        Log.d(TAG, "Application status: requestApplicationStatus=$requestApplicationStatus")

        val userGroups = userGroupsDeferred.await()
        /**
         * Takes the first of the user's groups that matches this group's kind: schools when this
         * group is a school, ordinary groups otherwise. A non-null result sets userHasGroup, which
         * later blocks joining or requesting.
         */
        val userGroup = userGroups.firstOrNull { if(groupDetail.isSchool) { it.isSchool } else { it.isGroup } }
        Log.d(TAG, "User group found: $userGroup")

        /**
         * Null permissions fall back to the defaults, so the member branches can read fields
         * without null checks.
         */
        val userPermissions = userPermissionsDeferred.await() ?: DTOGroupMemberPermission.default
        Log.d(TAG, "User permissions: $userPermissions")

        val isPrivateSchool = groupDetail.isSchool

        val maxMemberGroupCount = FirebaseRemoteConfigService.instance.getInt(FirebaseRemoteConfigKey.maxMemberGroupPage)
        /**
         * Schools are never capped. With a limit of 50, a count of 49 gives true and a count of 50
         * gives false.
         */
        val canAddMoreMemberToGroup = isPrivateSchool || groupDetail.countMembers < maxMemberGroupCount

        val userHasGroup = userGroup != null
        Log.d(TAG, "Group settings: isPrivateSchool=$isPrivateSchool, maxMemberGroupPage=$maxMemberGroupCount, canAddMoreMemberToGroup=$canAddMoreMemberToGroup, userHasGroup=$userHasGroup")

        // 引数は DTOGroupMemberPermission のコンストラクタ順に渡します

        // 登録されていないユーザーの権限ロジック
        if (user.isUnregisterUser) {
            // Unregistered users skip all membership checks. Only the eighth, twelfth and
            // fifteenth flags can be true, depending on whether the group is private and whether
            // it is a school.
            Log.d(TAG, "User is unregistered, returning restricted permissions")
            return@coroutineScope DTOGroupMemberPermission(
                false,
                false,
                false,
                false,
                false,
                false,
                false,
                groupDetail.isPrivateGroup,
                false,
                false,
                false,
                !groupDetail.isPrivateGroup,
                false,
                false,
                !isPrivateSchool,
                false
            )
        }

        /**
         * With no member record, the user is treated as NONE, an outsider.
         */
        val groupMemberType = groupMember?.groupMemberType ?: GroupMemberType.NONE
        // 登録されているユーザーの権限ロジック
        val permission = when (groupMemberType) {
            // Private groups and schools enable the request flags (eighth and ninth), while public
            // groups enable the join flags (twelfth and thirteenth); both are blocked when
            // userHasGroup is true. A missing application status counts as able to request.
            // hasSentRequest maps a missing status to code 0 before comparing it with PENDING.
            GroupMemberType.NONE -> {
                Log.d(TAG, "User has NONE member type")
                DTOGroupMemberPermission(
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    (groupDetail.isPrivateGroup || isPrivateSchool) && !userHasGroup,
                    (groupDetail.isPrivateGroup || isPrivateSchool) && canAddMoreMemberToGroup && (requestApplicationStatus?.canRequest() ?: true),
                    false,
                    false,
                    !groupDetail.isPrivateGroup && !isPrivateSchool && !userHasGroup,
                    !groupDetail.isPrivateGroup && !isPrivateSchool && canAddMoreMemberToGroup,
                    false,
                    !isPrivateSchool,
                    true,
                    hasSentRequest = (groupDetail.isPrivateGroup || isPrivateSchool) && !userHasGroup && ApplicationStatus.from(requestApplicationStatus?.status ?: 0) == ApplicationStatus.PENDING,
                    isGroupFull = !canAddMoreMemberToGroup
                )
            }
            // Regular members get none of the first seven management flags. The eleventh flag
            // follows group capacity, and the fourteenth and fifteenth are copied from the stored
            // permissions.
            GroupMemberType.REGULAR -> {
                Log.d(TAG, "User has REGULAR member type")
                DTOGroupMemberPermission(
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    false,
                    true,
                    canAddMoreMemberToGroup,
                    false,
                    false,
                    userPermissions.leaveGroup,
                    userPermissions.viewGroupMembers,
                    true
                )
            }
            // The first seven flags come from the stored permissions. Admitting applicants also
            // needs free capacity and a private group, and adding members needs free capacity.
            GroupMemberType.ADMIN -> {
                Log.d(TAG, "User has ADMIN member type")
                DTOGroupMemberPermission(
                    canAddMoreMemberToGroup && userPermissions.admitApplicant && groupDetail.isPrivate,
                    canAddMoreMemberToGroup && userPermissions.addMember,
                    userPermissions.removeMember,
                    userPermissions.addCoAdmin,
                    userPermissions.removeCoAdmin,
                    userPermissions.editGroup,
                    userPermissions.deleteGroup,
                    false,
                    false,
                    true,
                    canAddMoreMemberToGroup,
                    false,
                    false,
                    userPermissions.leaveGroup,
                    userPermissions.viewGroupMembers,
                    false,
                    true
                )
            }
            // Matches the ADMIN branch except that no seventeenth argument is passed, so that
            // parameter takes its default.
            GroupMemberType.COADMIN -> {
                Log.d(TAG, "User has COADMIN member type")
                DTOGroupMemberPermission(
                    canAddMoreMemberToGroup && userPermissions.admitApplicant && groupDetail.isPrivate,
                    canAddMoreMemberToGroup && userPermissions.addMember,
                    userPermissions.removeMember,
                    userPermissions.addCoAdmin,
                    userPermissions.removeCoAdmin,
                    userPermissions.editGroup,
                    userPermissions.deleteGroup,
                    false,
                    false,
                    true,
                    canAddMoreMemberToGroup,
                    false,
                    false,
                    userPermissions.leaveGroup,
                    userPermissions.viewGroupMembers,
                    false
                )
            }
        }

        /**
         * The logged value is exactly what the scope returns.
         */
        Log.d(TAG, "Final permissions: $permission")
        permission
    }
}
