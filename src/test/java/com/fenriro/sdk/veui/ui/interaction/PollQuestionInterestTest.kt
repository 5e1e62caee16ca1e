/*
 * Builds PollView, QuestionView and InterestView straight into a plain Robolectric activity,
 * setting each as its content view in turn, and checks the params each gives back once written.
 * The validate helper and readyListener append to messages and readiness, which the whole test
 * shares. The closing asserts therefore check every validation result and ready signal in the
 * order they came.
 */
package com.fenriro.sdk.veui.ui.interaction

import android.app.Activity
import android.graphics.Color
import android.os.Looper
import android.widget.EditText
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.DefaultInteractionOnVideoAppearanceParamsProvider
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InterestData
import com.fenriro.sdk.veui.ui.widget.InterestView
import com.fenriro.sdk.veui.ui.widget.PollView
import com.fenriro.sdk.veui.ui.widget.QuestionView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Poll, question and interest on video, built as InteractionOnVideoFragment builds them: written, checked, repainted. */
@RunWith(RobolectricTestRunner::class)
class PollQuestionInterestTest {

    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
    /**
     * Holds one entry per validate call: null on success, the failure message otherwise.
     */
    private val messages = mutableListOf<String?>()
    private val readiness = mutableListOf<Boolean>()
    private val readyListener = object : OnInteractionReadyListener {
        override fun onInteractionReady(isViewReady: Boolean) { readiness += isViewReady }
    }

    private fun validate(view: com.fenriro.sdk.veui.ui.widget.InteractionOnVideoCallback) =
        view.validate(doOnSuccess = { messages += null }, doOnFailure = { messages += it })

    @Test
    fun pollQuestionAndInterestAreWrittenOnVideo() {
        val poll = PollView(activity).also(activity::setContentView)
        // Editing is bracketed by startEdit and finishEdit. The negative answer is left empty, so
        // params carries "No" in its place.
        poll.startEdit()
        poll.findViewById<EditText>(R.id.pollQuestionView).setText("Coffee?")
        poll.findViewById<EditText>(R.id.pollPositiveEditView).setText("Sure")
        poll.finishEdit()
        // The unanswered side takes its hint.
        assertEquals(InteractionParams.Poll("Coffee?", "Sure", "No"), poll.params)

        val question = QuestionView(activity).apply { setBackgroundResource(R.drawable.bg_interaction_quiz_question) }
        activity.setContentView(question)
        question.setOnInteractionReadyListener(readyListener)
        // Validated once while empty, which fails with the no-question message, then again after
        // the text is written, which succeeds.
        validate(question)
        question.findViewById<EditText>(R.id.questionEditView).setText("Ask me anything")
        validate(question)
        // The second of the default appearance params; with it applied, the question text is drawn
        // white.
        val black = DefaultInteractionOnVideoAppearanceParamsProvider().provideAppearanceParams()[1]
        question.setAppearanceParams(black)
        // Moves the main looper's clock 400 ms on and runs whatever falls due, before params and
        // text colour are read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
        assertEquals(InteractionParams.Question("Ask me anything", black), question.params)
        assertEquals(Color.WHITE, question.findViewById<EditText>(R.id.questionEditView).currentTextColor)

        val queries = mutableListOf<String>()
        val interest = InterestView(activity).apply {
            setQueryListener(object : InterestQueryListener {
                override fun sendQuery(query: String) { queries += query }
            })
        }
        activity.setContentView(interest)
        interest.setOnInteractionReadyListener(readyListener)
        // As with the question, one check fails on empty text and one passes after it is written.
        // By the end the query listener has received only "Travel".
        validate(interest)
        interest.findViewById<EditText>(R.id.interestEditView).setText("Travel")
        validate(interest)
        assertEquals(listOf("Travel"), queries)
        assertEquals(InteractionParams.Interest(InterestData("Travel")), interest.params)

        assertEquals(listOf(activity.getString(R.string.interaction_err_no_question), null,
            activity.getString(R.string.interaction_interest_err), null), messages)
        // Two ready signals arrived over the question and interest views, and both were true.
        assertEquals(listOf(true, true), readiness)
    }
}
