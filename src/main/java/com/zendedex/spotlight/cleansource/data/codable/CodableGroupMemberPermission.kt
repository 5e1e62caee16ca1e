/*
 * Carries a member's group permissions as decoded integer flags and converts them to a
 * DTOGroupMemberPermission of booleans. It yields null when id, userId or groupId is absent.
 */
package com.zendedex.spotlight.cleansource.data.codable

import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMemberPermission

data class CodableGroupMemberPermission(
    val userId: Int?,
    val groupId: Int?,
    val id: Int?,
    val admitApplicant: Int?,
    val addMember: Int?,
    val removeMember: Int?,
    val addCoAdmin: Int?,
    val removeCoAdmin: Int?,
    val editGroup: Int?,
    val deleteGroup: Int?,
    val viewGroupMemberPermissions: Int?,
    val editMember: Int?,
    val removeThemselves: Int?,
) {
    fun asDTO() : DTOGroupMemberPermission? {
        // These three ids are only checked for presence; none of them is passed into the DTO.
        val unwrappedId = id ?: return null
        val unwrappedUserId = userId ?: return null
        val unwrappedGroupId = groupId ?: return null

        // A flag is true only when it equals 1, so 0, 2 or null all become false. removeThemselves
        // feeds leaveGroup.
        return DTOGroupMemberPermission(
            admitApplicant = admitApplicant == 1,
            addMember = addMember == 1,
            removeMember = removeMember == 1,
            addCoAdmin = addCoAdmin == 1,
            removeCoAdmin = removeCoAdmin == 1,
            editGroup = editGroup == 1,
            deleteGroup = deleteGroup == 1,
            leaveGroup = removeThemselves == 1,
            viewGroupMembers = viewGroupMemberPermissions == 1,
        )
    }

}
