package com.fenriro.sdk.veui.ui.interaction

/**
 * Row state for one answer; text, selection and placeholder are changed in place by the adapter.
 */
internal data class QuizParams(
    val id: Long,
    var text: String,
    var isSelected: Boolean = false,
    var isPlaceholder: Boolean = false
)
