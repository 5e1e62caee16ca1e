/*
 * Holds one ClickInterval for the whole process; it starts as NORMAL and set overwrites it.
 */
package com.fenriro.sdk.core.ui

object ClickIntervalProvider {
    private var interval: ClickInterval = ClickInterval.NORMAL

    fun obtainInterval(): ClickInterval {
        return interval
    }

    fun set(interval: ClickInterval) {
        this.interval = interval
    }
}
