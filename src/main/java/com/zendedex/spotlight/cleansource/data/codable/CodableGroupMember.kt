/*
 * Holds a decoded group member with every field nullable and turns it into a DTOGroupMember.
 * Missing text fields become empty strings, missing points become 0 and a missing challenge id
 * becomes -1.
 */
package com.zendedex.spotlight.cleansource.data.codable

import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember

data class CodableGroupMember(
    val userid: Int?,
    val userId: Int?,
    val username: String?,
    val memberType : Int?,
    val displayname : String?,
    val userimageurl : String?,
    val fullName : String?,
    val pointsearned: Int?,
    val challengeId: Int?,
) {
    fun asDTOUser() : DTOGroupMember? {
        // Prefers userid over userId. If both are null, or memberType is null, the member is
        // dropped by returning null.
        val unwrappedUserId = userid ?: userId ?: return null
        val unwrappedMemberType = memberType ?: return null
        return DTOGroupMember(
            userid = unwrappedUserId,
            username = username ?: "",
            memberType = unwrappedMemberType,
            displayname = displayname ?: "",
            userimageurl = userimageurl ?: "",
            fullName = fullName ?: "",
            pointsearned = pointsearned ?: 0,
            challengeId = challengeId ?: -1
        )
    }
}
