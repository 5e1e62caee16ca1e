/*
 * Shows a question field and an answer field, and uses userRole to pick which one is edited,
 * validated and watched for text changes (AUTHOR takes the question field, WATCHER the answer
 * field). The params getter always builds a Question from the question field's text plus the last
 * applied appearance. The setter pushes text, readiness and appearance back into the view.
 * Readiness goes to the listener from the text watcher while the view is attached and whenever
 * params are set. setAppearanceParams shrinks the view, recolors it and scales it back.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewInteractionQuestionBinding
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InteractionRole
import com.fenriro.sdk.veui.ext.finishEdit
import com.fenriro.sdk.veui.ext.scaleAnimator
import com.fenriro.sdk.veui.ext.startEdit
import com.fenriro.sdk.veui.ui.LimitTextWatcher
import com.fenriro.sdk.veui.ui.interaction.Background
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.interaction.OnInteractionReadyListener

/**
 *  Question Interaction View that can be used on author video
 *  and as answer for watcher. It switches editing text field depends on user role
 *  and restricts number of lines by [R.integer.interaction_question_lines_limit]
 */
class QuestionView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : LinearLayout(context, attributeSet, defStyleAttrs), InteractionOnVideoCallback {

    /**
     * Inflating with attachToParent true adds the layout's children directly to this LinearLayout.
     */
    private val binding = ViewInteractionQuestionBinding
        .inflate(LayoutInflater.from(context), this, true)

    private var interactionReadyListener: OnInteractionReadyListener? = null

    /**
     * The watcher is bound to the field chosen at first attach, so a later role change redirects
     * startEdit, finishEdit and validate but not the watcher.
     */
    override var userRole: InteractionRole = InteractionRole.AUTHOR

    /**
     * Stays null until changeParams runs, and the params getter returns it as is.
     */
    private var appearanceParams: InteractionOnVideoAppearanceParams? = null

    /**
     * Reads only questionEditView, so in the WATCHER role the answer text is not part of the
     * returned params.
     */
    override var params: InteractionParams
        get() = InteractionParams.Question(
            question = binding.questionEditView.text.toString(),
            appearance = appearanceParams
        )
        set(value) {
            // Any other InteractionParams subtype is ignored without error.
            if (value is InteractionParams.Question) {
                setupViewWithParams(value)
            }
        }

    private val editableView: EditText
        get() = when (userRole) {
            InteractionRole.AUTHOR -> binding.questionEditView
            InteractionRole.WATCHER -> binding.answerEditView
        }

    /**
     * Lazy, so its owner is resolved on first attach and the same instance is later removed on
     * detach, which keeps repeated attach cycles from stacking watchers.
     */
    private val limitedTextWatcher by lazy {
        object : LimitTextWatcher(
            owner = editableView,
            limit = context.resources.getInteger(R.integer.interaction_question_lines_limit)
        ) {

            // reports the view as ready only while the text is not empty
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                super.onTextChanged(s, start, before, count)
                sendViewReadyCallback(!s.isNullOrEmpty())
            }
        }
    }

    override fun setOnInteractionReadyListener(listener: OnInteractionReadyListener) {
        interactionReadyListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        editableView.addTextChangedListener(limitedTextWatcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        editableView.removeTextChangedListener(limitedTextWatcher)
        clearAnimation()
        // A listener set before detaching is dropped, so the host must set it again after
        // reattaching.
        interactionReadyListener = null
    }

    internal fun sendViewReadyCallback(isViewReady: Boolean) {
        // Does nothing when no listener is set.
        interactionReadyListener?.onInteractionReady(isViewReady)
    }

    private fun setupViewWithParams(params: InteractionParams.Question) {
        with(params) {
            // If the role is AUTHOR and the watcher is attached, this setText also triggers a
            // readiness report from the watcher, on top of the explicit one below.
            binding.questionEditView.setText(question)
            sendViewReadyCallback(question.isNotEmpty())
            // Applies colors at once, without the scale animation used by setAppearanceParams.
            appearance?.let(::changeParams)
        }
    }

    override fun startEdit() = editableView.startEdit()

    override fun finishEdit() = editableView.finishEdit()

    override fun validate(doOnSuccess: () -> Unit, doOnFailure: (String?) -> Unit) {
        // Checks the role's field, so a WATCHER with an empty answer fails with the no-question
        // message.
        if (editableView.text.isNullOrEmpty()) {
            val errorMessage = context.getString(R.string.interaction_err_no_question)
            doOnFailure(errorMessage)
        } else {
            doOnSuccess()
        }
    }

    override fun setAppearanceParams(params: InteractionOnVideoAppearanceParams) {
        clearAnimation()

        // Two 150 ms steps: scale to 0.9, swap colors at the smallest size, then scale back to 1,
        // about 300 ms in all.
        animate(
            arrayOf(scaleAnimator(0.9F)),
            150L,
            onEnd = {
                changeParams(params)

                animate(arrayOf(scaleAnimator(1F)), 150L)
            }
        )
    }

    private fun changeParams(params: InteractionOnVideoAppearanceParams) {
        // A solid background becomes a two-stop gradient with the same color at both ends, so both
        // cases share the colors path below.
        val bgGradient = when (val bg = params.bgType) {
            is Background.Gradient -> Pair(bg.startColorResId, bg.endColorResId)
            is Background.Solid -> Pair(bg.colorResId, bg.colorResId)
        }
        // mutate keeps the recolor from reaching other views that share this drawable; the cast
        // throws if the background is not a GradientDrawable.
        val shape = background.mutate() as GradientDrawable
        val colors = intArrayOf(
            ContextCompat.getColor(context, bgGradient.first),
            ContextCompat.getColor(context, bgGradient.second)
        )
        shape.colors = colors
        binding.questionEditView.setTextColor(
            ContextCompat.getColor(
                context,
                params.textColor
            )
        )
        binding.questionEditView.setHintTextColor(
            ContextCompat.getColor(
                context,
                params.hintTextColor
            )
        )
        val answerShape = binding.answerEditView.background.mutate() as GradientDrawable
        answerShape.setColor(
            ContextCompat.getColor(
                context,
                params.answerBgColor
            )
        )
        binding.answerEditView.setHintTextColor(
            ContextCompat.getColor(
                context,
                params.hintTextColor
            )
        )
        // Saved last so the params getter reports what was actually applied.
        appearanceParams = params
    }
}
