/*
 * Maps raw notification type ids from received data to NORMAL or FOLLOW_APPLICATION.
 */
package com.zendedex.spotlight.notifications

enum class NotificationType(val rawValue: Int) {
NORMAL(0),
FOLLOW_APPLICATION(14);

companion object {
    /**
     * @param rawValue by received Data
     */
    fun from(rawValue: Int): NotificationType {
        // Any id with no matching entry, such as 10, becomes NORMAL.
        return entries.firstOrNull { it.rawValue == rawValue } ?: NORMAL
    }
}

}
