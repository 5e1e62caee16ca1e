/*
 * Serializable request body whose only field is an integer id.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable

data class DeleteCommentRequestBody(
    val id: Int
) : Serializable
