/*
 * Maps integer codes to notification view types and falls back to NORMAL for any unknown code.
 */
package com.zendedex.spotlight.notifications

enum class NotificationViewType(val rawValue: Int) {
    NORMAL(0),
    FOLLOW_APPLICATION(1),
    GROUP_APPLICATION(2);

    companion object {
        fun from(rawValue: Int): NotificationViewType {
            return NotificationViewType.values().firstOrNull { it.rawValue == rawValue } ?: NORMAL
        }
    }
}
