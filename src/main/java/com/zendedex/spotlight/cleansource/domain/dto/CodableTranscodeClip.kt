/*
 * Wraps a single nullable clip file URL with no further fields.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class CodableTranscodeClip(
    val clipFileUrl: String?
)
