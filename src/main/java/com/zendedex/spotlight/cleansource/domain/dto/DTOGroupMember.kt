/*
 * Holds one group member's data. The name and role are derived on each read, and the role drives
 * the admin and deletion checks.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOGroupMember(
    val userid: Int,
    val username: String,
    val memberType: Int,
    val displayname: String,
    val userimageurl: String,
    val fullName: String,
    val pointsearned: Int,
    val challengeId: Int
) {
    /**
     * Tries displayname, then username, then a fixed placeholder, so the result is never empty.
     */
    val displayName: String
        get() =  if (displayname.isNotEmpty()) {
            displayname
        }
        else if(username.isNotEmpty()) {
            username
        }
        else {
            "unknow"
        }
    /**
     * An unmatched memberType becomes NONE, so canDeleteAccount returns true for it.
     */
    val groupMemberType : GroupMemberType
        get() = GroupMemberType.instance(memberType) ?: GroupMemberType.NONE
    fun canDeleteAccount() = groupMemberType != GroupMemberType.ADMIN && groupMemberType != GroupMemberType.COADMIN
    fun isAdmin() = groupMemberType == GroupMemberType.ADMIN
    fun isCoAdmin() = groupMemberType == GroupMemberType.COADMIN
}
