/*
 * Tracks a consent option's attempt count and time lock against the current clock.
 */
package com.zendedex.spotlight.cleansource.domain.dto

import java.util.Date

data class DTOConsentOption(
    val type: String,
    val isHidden: Boolean,
    var attemptCount: Int,
    var lockSeconds: Long,
    var lastUpdateAttemptTimeInterval: Long) {

    /**
     * Lock minus the epoch seconds elapsed since the last attempt, floored at 0: a lock of 60 with
     * 20 elapsed gives 40.
     */
    val countDownRemainingSeconds: Long
            get() {
                val leftSeconds = lockSeconds - ((Date().time/1000) - lastUpdateAttemptTimeInterval)
                return if (leftSeconds > 0) leftSeconds else 0
            }

    val isActive: Boolean
        get() = countDownRemainingSeconds <= 0

}
