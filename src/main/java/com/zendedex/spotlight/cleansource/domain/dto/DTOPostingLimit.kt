/*
 * Holds how many posts remain for the day and the hour, with a message, and says whether posting
 * is allowed.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOPostingLimit(
    val dailyRemaining: Int,
    val hourlyRemaining: Int,
    val message: String
) {
    fun canPost(): Boolean {
        // For example, 5 daily and 0 hourly remaining gives false.
        return !(dailyRemaining == 0 || hourlyRemaining == 0)
    }
}
