/*
 * Holds nullable daily and hourly remaining counts plus an optional message.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class CodablePostingLimit(
    val dailyRemaining: Int?,
    val hourlyRemaining: Int?,
    val message: String?
)
