/*
 * Ties each group kind to a code from 1 to 4, with UNKNOWN as the fallback.
 */
package com.zendedex.spotlight.cleansource.domain.dto

enum class GroupType(val rawValue: Int) {
    PUBLIC(1),
    PRIVATE(2),
    SCHOOL(3),
    UNKNOWN(4);

    companion object {
        fun from(rawValue: Int): GroupType {
            // Any unmatched code, including 0, yields UNKNOWN rather than null or an exception.
            return GroupType.values().find { it.rawValue == rawValue } ?: GroupType.UNKNOWN
        }
    }
}
