/*
 * Declares two suspending calls, one uploading an audio file and one loading captions for a
 * location.
 */
package com.fenriro.sdk.veui.data.captions

import com.fenriro.sdk.veui.captions.CaptionsLanguage
import java.io.File

interface CaptionsLoader {
    suspend fun transcribe(location: String): LoadCaptionsResult
    suspend fun upload(audioSource: File, language: CaptionsLanguage, key: String): CaptionsUploadResult
}
