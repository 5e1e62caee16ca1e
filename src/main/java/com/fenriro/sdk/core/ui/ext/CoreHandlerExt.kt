/*
 * Posts action to run after delayMs milliseconds.
 */
package com.fenriro.sdk.core.ui.ext

import android.os.Handler

fun Handler.postAfter(delayMs: Long, action: () -> Unit) {
    postDelayed({ action() }, delayMs)
}
