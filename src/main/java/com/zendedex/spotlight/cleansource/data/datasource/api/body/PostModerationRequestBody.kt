/*
 * Serializable request identifying a post by UUID and its author, with the user's sensitivity flag
 * and a confidence score.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.body

import java.io.Serializable

data class PostModerationRequestBody(
    val userId: Int,
    val userName: String,
    val uuidPost: String,
    val userDeclaresAsSensitive: Boolean,
    val confidenceScore: Double
) : Serializable
