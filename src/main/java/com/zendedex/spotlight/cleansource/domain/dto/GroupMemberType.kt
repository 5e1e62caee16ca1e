/*
 * Ties each group member role to an integer code and gives display titles for the two admin roles.
 */
package com.zendedex.spotlight.cleansource.domain.dto

enum class GroupMemberType(val rawValue: Int) {
    NONE(0),
    REGULAR(1),
    ADMIN(2),
    COADMIN(3);

    companion object {
        /**
         * Returns null when no code matches, for example 7, so callers must handle a missing role.
         */
        fun instance(rawValue: Int): GroupMemberType? {
            return GroupMemberType.values().firstOrNull { it.rawValue == rawValue }
        }
    }

    val title: String
        get() {
            return when (this) {
                GroupMemberType.ADMIN -> "Admin"
                GroupMemberType.COADMIN -> "Co-admin"
                else -> ""
            }
        }
}
