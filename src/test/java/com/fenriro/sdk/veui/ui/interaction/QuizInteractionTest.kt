/*
 * Inflates the quiz layout in a plain activity and drives its root view through the binding: the
 * question field, the answer rows of answersRecyclerView, validate and params. Rows are read only
 * after settle(), and validationMessage folds validate's two callbacks into one value. Each step
 * of writing the quiz can then be checked against the message it gives.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.app.Activity
import android.os.Looper
import android.view.LayoutInflater
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewInteractionQuizBinding
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.QuizData
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** A quiz on video: the author writes the question and answers; the first two answers pick the right one, and an unfinished quiz is refused. */
@RunWith(RobolectricTestRunner::class)
class QuizInteractionTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    private val binding = ViewInteractionQuizBinding.inflate(LayoutInflater.from(activity))
    private val quiz = binding.root

    /** Lets the answers' list apply its diff (worked out off the main thread) and lay out. */
    private fun settle() = repeat(20) {
        // Twenty rounds of a 10 ms sleep and a main-looper idle give the background diff about 200
        // ms to post its result, and each idle runs what was posted.
        Thread.sleep(10)
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun answerField(position: Int): EditText {
        settle()
        // The cast throws if no row is laid out at position.
        val row = binding.answersRecyclerView.findViewHolderForAdapterPosition(position) as RecyclerView.ViewHolder
        return row.itemView.findViewById(R.id.answerEditView)
    }

    private fun validationMessage(): String? {
        // "valid" remains only if neither callback runs, which sets it apart from null, the
        // success result.
        var message: String? = "valid"
        quiz.validate(doOnSuccess = { message = null }, doOnFailure = { message = it })
        return message
    }

    @Test
    fun aQuizIsWrittenWithItsRightAnswer() {
        activity.setContentView(quiz)
        assertEquals(activity.getString(R.string.interaction_err_no_question), validationMessage())

        binding.quizQuestionEditView.setText("Best colour?")
        answerField(0).setText("Red")
        // With a question and one answer, the quiz is still refused, now for an empty answer.
        assertEquals(activity.getString(R.string.interaction_quiz_empty_answer), validationMessage())
        answerField(1).setText("Blue")

        settle()
        assertNull(validationMessage())
        val params = quiz.params as InteractionParams.Quiz
        assertEquals("Best colour?", params.question)
        // Of the two answers, the second is the right one. The empty third row counted below is
        // not in params.
        assertEquals(listOf("Red" to false, "Blue" to true), params.answers.map { it.text to it.isSelected })
        // A new empty row waits for a third answer.
        assertEquals(3, binding.answersRecyclerView.adapter?.itemCount)

        // Setting params replaces the answers; once the list settles, the same ids, texts and
        // right answer are read back.
        quiz.params = InteractionParams.Quiz("Again?", listOf(QuizData(7, "Yes", true), QuizData(8, "No", false)))
        settle()
        assertEquals(listOf(QuizData(7, "Yes", true), QuizData(8, "No", false)), (quiz.params as InteractionParams.Quiz).answers)
    }
}
