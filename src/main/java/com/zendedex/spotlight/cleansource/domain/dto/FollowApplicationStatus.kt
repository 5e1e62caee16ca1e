/*
 * Ties each follow application state to a fixed integer code from 0 to 3.
 */
package com.zendedex.spotlight.cleansource.domain.dto

enum class FollowApplicationStatus(val rawValue: Int) {
    NONE(0),
    PENDING(1),
    APPROVED(2),
    REJECTED(3);

    companion object {
        /**
         * first throws NoSuchElementException when no constant matches, for example for 5.
         */
        fun from(rawValue: Int): FollowApplicationStatus {
            return FollowApplicationStatus.values().first { it.rawValue == rawValue }
        }
    }
}
