/*
 * Serializable response body holding one status string, which may be null.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable

data class ViewEventResponse(
    val status: String?
) : Serializable
