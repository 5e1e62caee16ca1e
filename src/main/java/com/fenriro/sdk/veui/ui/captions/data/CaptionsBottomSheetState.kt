/*
 * The states of the captions bottom sheet. Only Progress carries a value, its progress number.
 */
package com.fenriro.sdk.veui.ui.captions.data

sealed class CaptionsBottomSheetState {
    object Default : CaptionsBottomSheetState()
    object ChangeStyle : CaptionsBottomSheetState()
    object ChangeLanguage : CaptionsBottomSheetState()
    object NoInternetConnection : CaptionsBottomSheetState()
    object NoSpeechRecognized : CaptionsBottomSheetState()
    data class Progress(val progress: Int) : CaptionsBottomSheetState()
}
