/*
 * Holds a parent comment id as a string, which may be null.
 */
package com.zendedex.spotlight.api.response

import java.io.Serializable

data class ParentCommentIdResponse(val parentCommentId: String?) : Serializable
