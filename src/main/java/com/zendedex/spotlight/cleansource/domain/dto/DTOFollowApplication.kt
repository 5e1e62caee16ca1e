/*
 * Records a request to follow a private user, serializable so it can be passed whole.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable

data class DTOFollowApplication(val id: Int,
                                val privateUserId: Int,
                                val applicantUserId: Int,
                                val status: Int) : Serializable {
    /**
     * Maps the raw status integer through FollowApplicationStatus.from on every read.
     */
    val followStatus: FollowApplicationStatus
        get() {
        return FollowApplicationStatus.from(status)
    }
}
