/*
 * Suspends the calling coroutine for a fixed 300 millisecond delay before returning.
 */
package com.fenriro.sdk.audiobrowser.ui

import kotlinx.coroutines.delay

private suspend fun awaitProgressDelay() {
    delay(300L)
}
