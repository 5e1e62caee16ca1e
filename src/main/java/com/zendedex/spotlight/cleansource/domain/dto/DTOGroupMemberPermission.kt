/*
 * Holds a member's yes/no rights and display flags for one group. Every flag defaults to false, so
 * any flag left unset denies that action or hides that placeholder.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOGroupMemberPermission(
    val admitApplicant: Boolean = false,
    val addMember: Boolean = false,
    val removeMember: Boolean = false,
    val addCoAdmin: Boolean = false,
    val removeCoAdmin: Boolean =false,
    val editGroup: Boolean = false,
    val deleteGroup: Boolean = false,

    val showAskToJoinGroupPlaceHolder: Boolean = false,
    val askToJoinGroup: Boolean = false,

    val showInviteFriendPlaceHolder: Boolean = false,
    val inviteFriends: Boolean = false,

    val showJoinGroupPlaceHolder: Boolean = false,
    val joinGroup: Boolean = false,
    val leaveGroup: Boolean = false,

    val viewGroupMembers: Boolean = false,

    val deleteAccount: Boolean = false,

   val isAdmin: Boolean = false,
   val hasSentRequest: Boolean = false,
    val isGroupFull: Boolean = false
) {

    companion object {
        /**
         * Returns the one shared all-false instance kept in default_, so each call gives back the
         * same object.
         */
        val default: DTOGroupMemberPermission
            get() = default_
        private val default_ = DTOGroupMemberPermission()
    }
}
