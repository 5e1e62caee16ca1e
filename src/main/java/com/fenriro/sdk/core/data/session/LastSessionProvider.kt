/*
 * Exposes the session file and the last editor, trimmer or AI-clipping Session, each nullable.
 */
package com.fenriro.sdk.core.data.session

import java.io.File

interface LastSessionProvider {
    fun getSessionFile(): File
    fun getLastEditorSession(supportsV2: Boolean): Session?
    fun getLastTrimmerSession(): Session?
    fun getLastAiClippingSession(): Session?
    fun clearTrimmerSession()
}
