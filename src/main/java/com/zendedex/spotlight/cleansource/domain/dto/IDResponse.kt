/*
 * Serializable response body whose only field is an integer id.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.io.Serializable

data class IDResponse(
    val id: Int
) : Serializable
