/*
 * Edits a quiz interaction: a question field plus answer rows held in a QuizAdapter, which calls
 * back here on input, selection and list changes. Setting params fills the question and rows, and
 * reading params collects them from the views. New placeholder rows take ids from nextAnswerId,
 * and readiness goes to the listener using the same tests as validate. binding exists only after
 * onFinishInflate, so params, validate and the edit calls need inflation first.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewInteractionQuizBinding
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InteractionRole
import com.fenriro.sdk.veui.ext.finishEdit
import com.fenriro.sdk.veui.ext.startEdit
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.interaction.OnInteractionReadyListener
import com.fenriro.sdk.veui.ui.interaction.QuizAdapter
import com.fenriro.sdk.veui.ui.interaction.QuizParams
import com.fenriro.sdk.veui.ui.interaction.toQuizData

/**
 * Quiz interaction view, the root of view_interaction_quiz: a question and its answers, one of
 * them marked right. An empty row is kept at the end until the answers reach their limit.
 */
class QuizView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttrs), InteractionOnVideoCallback {

    private lateinit var binding: ViewInteractionQuizBinding

    private var interactionReadyListener: OnInteractionReadyListener? = null

    private var appearanceParams: InteractionOnVideoAppearanceParams? = null

    /**
     * Id for the next placeholder row. submitAnswers resets it above the highest submitted id, and
     * each placeholder takes it and then increments it.
     */
    private var nextAnswerId = 0L

    /**
     * Must stay declared before quizAdapter, because initializers run in order and the adapter
     * would otherwise get 0 as its size limit.
     */
    private val maxAnswers = resources.getInteger(R.integer.interaction_quiz_max_answers)

    private val quizAdapter = QuizAdapter(
        maxSize = maxAnswers,
        onInputStarted = ::addEmptyAnswerIfNeeded,
        onSelectItem = ::sendViewReadyCallback,
        onListChanged = ::sendViewReadyCallback
    )

    override var userRole: InteractionRole = InteractionRole.AUTHOR

    override var params: InteractionParams
        get() = InteractionParams.Quiz(
            question = binding.quizQuestionEditView.text.toString(),
            answers = quizAdapter.getValidAnswers().map { it.toQuizData() },
            appearance = appearanceParams
        )
        set(value) {
            // Values of other interaction kinds are ignored and leave the view unchanged.
            if (value is InteractionParams.Quiz) {
                binding.quizQuestionEditView.setText(value.question)
                appearanceParams = value.appearance
                submitAnswers(value.answers.map { QuizParams(it.id, it.text, it.isSelected) })
            }
        }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ViewInteractionQuizBinding.bind(this)
        binding.answersRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.answersRecyclerView.adapter = quizAdapter
        submitAnswers(emptyList())
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Once detached, the view reports readiness again only after a new
        // setOnInteractionReadyListener call.
        interactionReadyListener = null
    }

    override fun setOnInteractionReadyListener(listener: OnInteractionReadyListener) {
        interactionReadyListener = listener
    }

    override fun startEdit() = binding.quizQuestionEditView.startEdit()

    override fun finishEdit() {
        binding.quizQuestionEditView.finishEdit()
        quizAdapter.finishEdit(binding.answersRecyclerView)
    }

    override fun validate(doOnSuccess: () -> Unit, doOnFailure: (String?) -> Unit) {
        // The question is checked first, so a missing question hides any answer problem, and only
        // one callback runs.
        when {
            binding.quizQuestionEditView.text.isNullOrEmpty() ->
                doOnFailure(context.getString(R.string.interaction_err_no_question))
            quizAdapter.hasSmallCount() || quizAdapter.hasNoSelectedAnswers() ->
                doOnFailure(context.getString(R.string.interaction_quiz_empty_answer))
            else -> doOnSuccess()
        }
    }

    override fun setAppearanceParams(params: InteractionOnVideoAppearanceParams) {
        appearanceParams = params
    }

    /**
     * Shows [answers] and fills up with empty rows: two at least, and one more while there is
     * room.
     */
    private fun submitAnswers(answers: List<QuizParams>) {
        // With no answers, ids start at 0. With answers whose ids are 5, 7 and 2, the first new
        // row gets 8.
        nextAnswerId = (answers.maxOfOrNull { it.id } ?: -1L) + 1
        val rows = answers.toMutableList()
        // Example with a limit of 4: an empty list gets rows 0 and 1 and stops, since a
        // placeholder is then present. Three answers with no placeholder get one more row, and
        // four answers get none.
        while (rows.size < 2 || (rows.size < maxAnswers && rows.none { it.isPlaceholder })) {
            rows += QuizParams(nextAnswerId++, "", isPlaceholder = true)
        }
        quizAdapter.submitList(rows)
    }

    private fun addEmptyAnswerIfNeeded() {
        // Runs when input starts in a row, so typing into the last empty row opens another, up to
        // the limit.
        if (!quizAdapter.hasEmptyAnswer() && quizAdapter.currentList.size < maxAnswers) {
            quizAdapter.addEmptyAnswer(QuizParams(nextAnswerId++, "", isPlaceholder = true))
        }
    }

    private fun sendViewReadyCallback() {
        // Uses the same tests as validate, but without messages. Nothing is sent while no listener
        // is set.
        val ready = !binding.quizQuestionEditView.text.isNullOrEmpty() &&
                !quizAdapter.hasSmallCount() && !quizAdapter.hasNoSelectedAnswers()
        interactionReadyListener?.onInteractionReady(ready)
    }
}
