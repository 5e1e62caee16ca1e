package com.fenriro.sdk.veui.ui.trimmer

/**
 * Text of the trimmer's done and cancel buttons: the layout's own text ([Default]) or [EditText].
 */
internal sealed class TimelineActionTextState {
    object Default : TimelineActionTextState()
    data class EditText(val text: String) : TimelineActionTextState()
}
