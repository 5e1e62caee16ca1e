/*
 * Holds one user's points in a challenge, serializable so it can be passed whole.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable

data class CommunityRankings(
    val userid: Int,
    val challengeid: Int,
    val deviceuuid: String,
    val platform: String,
    val pointsearned: Int,
    val username: String?,
    val userimageurl: String,
    val displayname: String?): Serializable {
        /**
         * Prefers displayname, then username, and returns an empty string when both are null or
         * empty.
         */
        fun getDisplayName(): String {
            if (displayname != null && displayname!!.isNotEmpty()) {
                return displayname
            }
            if (username != null && username!!.isNotEmpty()) {
                return username
            }
            return ""
        }
    }
