/*
 * Holds one answer row's state, which the adapter changes in place, and toQuizData leaves out
 * isPlaceholder.
 */
package com.fenriro.sdk.veui.ui.interaction

import com.fenriro.sdk.veui.domain.QuizData

internal data class QuizParams(
    val id: Long,
    var text: String,
    var isSelected: Boolean = false,
    var isPlaceholder: Boolean = false
)

internal fun QuizParams.toQuizData() = QuizData(id, text, isSelected)
