/*
 * Holds a comment id and its offset, both kept as strings.
 */
package com.zendedex.spotlight.api.response

import java.io.Serializable

data class CommentOffsetResponse(
    val commentId: String,
    val commentOffset: String
): Serializable
