package com.fenriro.sdk.veui.domain

import android.os.Parcelable
import com.fenriro.sdk.veui.domain.InteractionOnVideoType.INTEREST
import com.fenriro.sdk.veui.domain.InteractionOnVideoType.POLL
import com.fenriro.sdk.veui.domain.InteractionOnVideoType.QUESTION
import com.fenriro.sdk.veui.domain.InteractionOnVideoType.QUIZ
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import kotlinx.parcelize.Parcelize

/**
 * The base class carries the type and optional appearance. Subclasses fix the type through their
 * constructor call.
 */
@Parcelize
sealed class InteractionParams(
    val type: InteractionOnVideoType,
    val appearanceParams: InteractionOnVideoAppearanceParams? = null
): Parcelable {

    /**
     * Poll never passes appearance to the base class, so its appearanceParams is always null.
     */
    @Parcelize
    data class Poll(
        val question: String = "",
        val positiveAnswer: String = "",
        val negativeAnswer: String = "",
    ): InteractionParams(POLL)

    /**
     * The appearance is forwarded to the base class, so appearanceParams and appearance hold the
     * same value.
     */
    @Parcelize
    data class Question(
        val question: String = "",
        val appearance: InteractionOnVideoAppearanceParams? = null,
    ): InteractionParams(QUESTION, appearance)

    /**
     * Interest has no defaults. It needs InterestData and always has null appearanceParams.
     */
    @Parcelize
    data class Interest(val interestData: InterestData): InteractionParams(INTEREST)

    /**
     * Quiz starts with no answers. Its appearance is forwarded to the base class just as in
     * Question.
     */
    @Parcelize
    data class Quiz(
        val question: String = "",
        val answers: List<QuizData> = listOf(),
        val appearance: InteractionOnVideoAppearanceParams? = null,
    ): InteractionParams(QUIZ, appearance)
}
