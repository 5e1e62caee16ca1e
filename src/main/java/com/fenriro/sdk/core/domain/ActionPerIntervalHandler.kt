/*
 * Debounces clicks: the callback runs only when more than the configured interval has passed on
 * the elapsedRealtime clock since the last accepted click, and only accepted clicks reset that
 * time.
 */
package com.fenriro.sdk.core.domain

import android.os.SystemClock
import android.view.View
import com.fenriro.sdk.core.ui.ClickIntervalProvider

class ActionPerIntervalHandler : ActionHandler {

    override var lastTimeClicked: Long = 0

    private val actionClickInterval = ClickIntervalProvider.obtainInterval()

    override fun onActionPerIntervalClick(view: View, onClick: (View) -> Unit) {
        if (isLastTimeClickGreaterInterval()) {
            lastTimeClicked = SystemClock.elapsedRealtime()
            onClick(view)
        }
    }

    override fun isLastTimeClickGreaterInterval(): Boolean {
        return (SystemClock.elapsedRealtime() - lastTimeClicked) > actionClickInterval.milliseconds
    }

}

fun View.handleOneActionPerInterval(
    handler: ActionHandler?,
    onClick: (View) -> Unit
) {
    // With a null handler the listener ignores every click.
    setOnClickListener { view ->
        handler?.onActionPerIntervalClick(view, onClick)
    }
}
