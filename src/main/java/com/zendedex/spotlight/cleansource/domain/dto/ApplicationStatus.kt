/*
 * Maps integer status codes to application states.
 */
package com.zendedex.spotlight.cleansource.domain.dto

enum class ApplicationStatus(val rawValue: Int) {
    NONE(0),
    PENDING(1),
    APPROVED(2),
    REJECTED(3);

    companion object {
        /**
         * Unknown codes, such as 7, fall back to NONE.
         */
        fun from(rawValue: Int): ApplicationStatus =
            entries.firstOrNull { it.rawValue == rawValue } ?: NONE
    }
}
