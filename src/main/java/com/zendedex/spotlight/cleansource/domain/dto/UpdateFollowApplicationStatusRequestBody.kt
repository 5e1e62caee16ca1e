/*
 * Serializable request body with an applicant user id and a status, both plain integers.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable

data class UpdateFollowApplicationStatusRequestBody(
    val applicantUserId: Int,
    val status: Int
) : Serializable
