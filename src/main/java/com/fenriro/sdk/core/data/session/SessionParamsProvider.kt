/*
 * Locates the session parameters file, possibly throwing SessionInitializationException or
 * IOException; SESSION_PARAMS_FILE holds a file name.
 */
package com.fenriro.sdk.core.data.session

import java.io.File
import java.io.IOException

interface SessionParamsProvider {
    @Throws(
        SessionInitializationException::class,
        IOException::class
    )
    fun getSessionParamsFile(): File

    companion object {
        const val SESSION_PARAMS_FILE = "session.txt"
    }
}
