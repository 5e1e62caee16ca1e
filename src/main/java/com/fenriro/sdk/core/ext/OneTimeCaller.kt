/*
 * Runs the block only when more than timeoutMs has passed since construction or the last handle
 * call; every call resets the clock, whether or not the block ran.
 */
package com.fenriro.sdk.core.ext

import android.os.SystemClock

class OneTimeCaller(
    val timeoutMs: Long
) {
    private var lastTime: Long = SystemClock.elapsedRealtime()
    fun handle(block: () -> Unit) {
        if (SystemClock.elapsedRealtime() - lastTime > timeoutMs) {
            block()
        }
        lastTime = SystemClock.elapsedRealtime()
    }
}
