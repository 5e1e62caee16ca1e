/*
 * Serializable request body that pairs a comment string with an integer user id.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable

data class PostThreadedCommentRequestBody(
    val comment: String,
    val userId: Int
) : Serializable
