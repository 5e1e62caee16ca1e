/*
 * Outcomes of an upload: Success carries a location string, and four data-free objects mark
 * distinct failure cases.
 */
package com.fenriro.sdk.veui.data.captions

sealed class CaptionsUploadResult {
    data class Success(val location: String) : CaptionsUploadResult()
    object NoBalance : CaptionsUploadResult()
    object NoSpeechRecognisedError : CaptionsUploadResult()
    object AccountDeactivated : CaptionsUploadResult()
    object InternetConnectionError : CaptionsUploadResult()
}
