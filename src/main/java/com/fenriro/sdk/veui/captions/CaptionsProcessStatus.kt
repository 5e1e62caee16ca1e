/*
 * Models the states of a captions run, from in progress to success with captions, failure,
 * cancellation, no internet or no recognized speech.
 */
package com.fenriro.sdk.veui.captions

sealed class CaptionsProcessStatus {
    data class InProgress(val code: Int? = null) : CaptionsProcessStatus()
    object NoInternetConnection : CaptionsProcessStatus()
    object Failure : CaptionsProcessStatus()
    object NoSpeechRecognized : CaptionsProcessStatus()
    object Default : CaptionsProcessStatus()
    object Canceled : CaptionsProcessStatus()
    data class Success(val captions: List<CaptionsData>) : CaptionsProcessStatus()
}

/**
 * These are codes that InProgress can carry.
 */
const val CODE_IN_PROGRESS_NO_CONTENT = 1000
const val CODE_IN_PROGRESS_NOT_FOUND = 2000
