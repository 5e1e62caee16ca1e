/*
 * Serializable request body whose only field is the integer privateProfileUserId.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable

data class PrivateProfileRequestBody(
    val privateProfileUserId: Int
) : Serializable
