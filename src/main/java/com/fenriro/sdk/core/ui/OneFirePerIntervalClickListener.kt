/*
 * Wraps a click callback so that clicks within interval milliseconds of the last accepted click
 * are dropped.
 */
package com.fenriro.sdk.core.ui

import android.os.SystemClock
import android.view.View

class OneFirePerIntervalClickListener(
    private val interval: Int,
    private val onSafeCLick: (View) -> Unit
) : View.OnClickListener {
    private var lastTimeClicked: Long = 0

    override fun onClick(v: View) {
        // Example: with interval 500 and a click accepted at 1000 ms, a click at 1300 is ignored
        // and one at 1500 runs.
        if (SystemClock.elapsedRealtime() - lastTimeClicked < interval) {
            return
        }
        lastTimeClicked = SystemClock.elapsedRealtime()
        onSafeCLick(v)
    }
}
