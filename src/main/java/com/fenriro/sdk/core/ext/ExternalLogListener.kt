package com.fenriro.sdk.core.ext

/**
 * A listener that should has been implemented and provided in order to receive the cameraSDK logs outside
 */
fun interface ExternalLogListener {
    /**
     * Logs callback
     *
     * @param tag - Log tag
     * @param message - Log message
     * @param level - Log level
     * @param throwable - Error
     */
    fun log(tag: String, message: String, level: Int, throwable: Throwable?)
}
