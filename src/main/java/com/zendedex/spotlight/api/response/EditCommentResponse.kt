/*
 * Holds the three integer ids returned after a comment is edited.
 */
package com.zendedex.spotlight.api.response

import java.io.Serializable

data class EditCommentResponse(
    val id: Int,
    val commentId: Int,
    val userId: Int
    ) : Serializable
