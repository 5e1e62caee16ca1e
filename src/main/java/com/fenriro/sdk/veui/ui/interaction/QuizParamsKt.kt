@file:JvmName("QuizParamsKt")

package com.fenriro.sdk.veui.ui.interaction

import com.fenriro.sdk.veui.domain.QuizData

/**
 * Only id, text and selection are copied, so the placeholder flag is dropped.
 */
internal fun QuizParams.toQuizData() = QuizData(id, text, isSelected)
