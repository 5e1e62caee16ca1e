/*
 * Wraps a single nullable result string with no further fields.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class CodableSignInMethod(
    val result: String?
)
