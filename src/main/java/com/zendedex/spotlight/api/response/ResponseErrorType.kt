/*
 * Lists the error kinds, each paired with its raw string value.
 */
package com.zendedex.spotlight.api.response

enum class ResponseErrorType(val rawValue: String) {
    MODERATION("moderation_error"),
    OTHER("other_error")
}
