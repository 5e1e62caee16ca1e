/*
 * Writes debug, warning and error messages to Logcat and mirrors each one, with its Log level
 * constant and throwable, to a single optional listener that init sets and release clears.
 */
package com.fenriro.sdk.core.ext

import android.util.Log

object SdkLogger {
    private const val TAG = "SdkLogger"
    /**
     * Only one listener is held, so a second init replaces the first.
     */
    private var externalLogListener: ExternalLogListener? = null

    fun init(listener: ExternalLogListener) {
        // init and release log only to Logcat, never to the listener.
        Log.d(TAG, "init")
        externalLogListener = listener
    }

    fun release() {
        Log.d(TAG, "release")
        externalLogListener = null
    }

    fun debugInternal(tag: String, message: String) {
        // No-op
    }

    fun debug(tag: String, message: String) {
        Log.d(tag, message)
        externalLogListener?.log(tag, message, android.util.Log.DEBUG, null)
    }

    fun warning(tag: String, message: String, throwable: Throwable? = null) {
        Log.w(tag, message, throwable)
        externalLogListener?.log(tag, message, android.util.Log.WARN, throwable)
    }

    fun error(tag: String, message: String, throwable: Throwable? = null) {
        Log.e(tag, message, throwable)
        externalLogListener?.log(tag, message, android.util.Log.ERROR, throwable)
    }
}
