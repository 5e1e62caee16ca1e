/*
 * Pairs a duration in milliseconds with a flag saying whether it is valid.
 */
package com.fenriro.sdk.veui.domain

data class DurationStatus(
    val valueMs: Long,
    val isValid: Boolean
)
