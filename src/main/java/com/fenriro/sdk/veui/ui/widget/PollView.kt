/*
 * Shows a poll sticker with a question and two answer fields, and reads or writes their texts as
 * `InteractionParams.Poll`. Text watchers, the answer background and the gradient text shaders are
 * attached when the view joins a window, and the watchers are removed when it leaves. `startEdit`
 * and `finishEdit` switch all three fields in and out of editing. Before finishing, `finishEdit`
 * fills any empty answer with its hint string. `applyTextSize` sets an answer's font size from its
 * length and is shared with `PollAnswerTextWatcher`.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat

import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewInteractionPollBinding
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InteractionRole
import com.fenriro.sdk.veui.ext.createInteractionShadowDrawable
import com.fenriro.sdk.veui.ext.finishEdit
import com.fenriro.sdk.veui.ext.startEdit
import com.fenriro.sdk.veui.ext.withRotation
import com.fenriro.sdk.veui.ui.LimitTextWatcher
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.interaction.OnInteractionReadyListener

import kotlin.LazyThreadSafetyMode
import android.widget.EditText
import com.fenriro.sdk.core.ext.setTextSizePx

/**
 * Poll invideo sticker View
 */
class PollView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttrs: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttrs), InteractionOnVideoCallback {

    /**
     * Inflated with attachToRoot set to true, so the layout's fields become children of this view.
     */
    private val binding = ViewInteractionPollBinding.inflate(LayoutInflater.from(context), this, true)

    override var userRole = InteractionRole.AUTHOR

    /**
     * Created on first attach on the UI thread, and the same instance is reused afterwards, so the
     * remove calls in `onDetachedFromWindow` take off exactly the watcher that was added.
     */
    private val questionWatcher: LimitTextWatcher by lazy(LazyThreadSafetyMode.NONE) {
        LimitTextWatcher(
            binding.pollQuestionView,
            resources.getInteger(R.integer.interaction_question_lines_limit)
        )
    }
    private val positiveWatcher: PollAnswerTextWatcher by lazy(LazyThreadSafetyMode.NONE) { PollAnswerTextWatcher(binding.pollPositiveEditView) }
    private val negativeWatcher: PollAnswerTextWatcher by lazy(LazyThreadSafetyMode.NONE) { PollAnswerTextWatcher(binding.pollNegativeEditView) }

    /**
     * One drawable instance is assigned as the background of both answer fields.
     */
    private val answerBg: Drawable by lazy(LazyThreadSafetyMode.NONE) {
        binding.pollPositiveEditView.createInteractionShadowDrawable(
            R.color.white,
            R.dimen.interaction_poll_answer_corner_radius,
            R.color.shadow,
            R.dimen.interaction_poll_answer_elevation,
            Gravity.BOTTOM
        )
    }
    /**
     * Measures the field at the exact answer width and height from dimens, so the gradient spans
     * the field's size even before layout. Since the value is lazy, it is computed once and does
     * not follow later size changes.
     */
    private val positiveGradient: LinearGradient by lazy(LazyThreadSafetyMode.NONE) {
        binding.pollPositiveEditView.measure(
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_width),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_height),
                MeasureSpec.EXACTLY
            )
        )
        // Runs from the top-left to the bottom-right of the measured box, with the start color at
        // 0 and the end color at 1. CLAMP repeats the edge colors beyond that range.
        return@lazy LinearGradient(
            0f,
            0f,
            binding.pollPositiveEditView.measuredWidth.toFloat(),
            binding.pollPositiveEditView.measuredHeight.toFloat(),
            intArrayOf(
                ContextCompat.getColor(
                    context,
                    R.color.interaction_poll_positive_text_color_start
                ),
                ContextCompat.getColor(context, R.color.interaction_poll_positive_text_color_end)
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }
    /**
     * Built the same way as the positive gradient, but measured on the negative field and using
     * the negative colors.
     */
    private val negativeGradient: LinearGradient by lazy(LazyThreadSafetyMode.NONE) {
        binding.pollNegativeEditView.measure(
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_width),
                MeasureSpec.EXACTLY
            ),
            MeasureSpec.makeMeasureSpec(
                context.resources.getDimensionPixelSize(R.dimen.interaction_poll_answer_height),
                MeasureSpec.EXACTLY
            )
        )
        return@lazy LinearGradient(
            0f,
            0f,
            binding.pollNegativeEditView.measuredWidth.toFloat(),
            binding.pollNegativeEditView.measuredHeight.toFloat(),
            intArrayOf(
                ContextCompat.getColor(context, R.color.interaction_poll_negative_text_color_start),
                ContextCompat.getColor(context, R.color.interactions_poll_negative_text_color_end)
            ),
            floatArrayOf(0f, 1f),
            Shader.TileMode.CLAMP
        )
    }

    /**
     * The getter reads the live texts on every call, so it reflects unsaved edits. The setter
     * silently ignores any params that are not a Poll.
     */
    override var params: InteractionParams
        get() = InteractionParams.Poll(
            question = binding.pollQuestionView.text.toString(),
            positiveAnswer = binding.pollPositiveEditView.text.toString(),
            negativeAnswer = binding.pollNegativeEditView.text.toString(),
        )
        set(value) {
            if (value is InteractionParams.Poll) {
                setupViewWithParams(value)
            }
        }

    /**
     * Each add has a matching remove in `onDetachedFromWindow`, so a detach and re-attach does not
     * leave duplicate watchers on a field.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        binding.pollQuestionView.addTextChangedListener(questionWatcher)
        binding.pollPositiveEditView.run {
            addTextChangedListener(positiveWatcher)
            background = answerBg
            paint.shader = positiveGradient.withRotation(TEXT_GRADIENT_ROTATION_DEGREE)
        }
        binding.pollNegativeEditView.run {
            addTextChangedListener(negativeWatcher)
            background = answerBg
            paint.shader = negativeGradient.withRotation(TEXT_GRADIENT_ROTATION_DEGREE)
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.pollQuestionView.removeTextChangedListener(questionWatcher)
        binding.pollPositiveEditView.removeTextChangedListener(positiveWatcher)
        binding.pollNegativeEditView.removeTextChangedListener(negativeWatcher)
    }

    /**
     * An empty value leaves the field's current text untouched. `applyTextSize` is called
     * explicitly because the watchers that also resize are only registered while the view is
     * attached.
     */
    private fun setupViewWithParams(params: InteractionParams.Poll) {
        binding.run {
            with(params.question) {
                if (isNotEmpty()) {
                    pollQuestionView.setText(this)
                }
            }
            with(params.positiveAnswer) {
                if (isNotEmpty()) {
                    pollPositiveEditView.run {
                        setText(this@with)
                        applyTextSize(this@with)
                    }
                }
            }
            with(params.negativeAnswer) {
                if (isNotEmpty()) {
                    pollNegativeEditView.run {
                        setText(this@with)
                        applyTextSize(this@with)
                    }
                }
            }
        }
    }

    override fun startEdit() {
        binding.run {
            pollPositiveEditView.startEdit()
            pollNegativeEditView.startEdit()
            pollQuestionView.startEdit()
        }
    }

    /**
     * An answer left empty is filled with its hint string, so the params read after finishing
     * never hold an empty answer. If the view is attached, that `setText` also runs the watcher
     * and resizes the text.
     */
    override fun finishEdit() {
        binding.run {
            if (pollPositiveEditView.text.isNullOrEmpty()) {
                pollPositiveEditView.setText(context.getString(R.string.interaction_poll_positive_hint))
            }
            if (pollNegativeEditView.text.isNullOrEmpty()) {
                pollNegativeEditView.setText(context.getString(R.string.interaction_poll_negative_hint))
            }
            pollQuestionView.finishEdit()
            pollPositiveEditView.finishEdit()
            pollNegativeEditView.finishEdit()
        }
    }

    /**
     * Accepts every state and calls `doOnSuccess` without checking any field.
     */
    override fun validate(doOnSuccess: () -> Unit, doOnFailure: (message: String?) -> Unit) {
        doOnSuccess()
    }

    override fun setOnInteractionReadyListener(listener: OnInteractionReadyListener) {
    }

    companion object {
        /**
         * Angle in degrees applied to both answer gradients when they are set as shaders.
         */
        private const val TEXT_GRADIENT_ROTATION_DEGREE = 45f
    }
}

/**
 * The maximal answer length that is displayed with a big font size.
 */
private const val ANSWER_LENGTH_BORDER = 4

/**
 * Apply text size to poll EditView. Answer text of not more than 4 symbols is displayed with a big font size,
 * R.dimen.interaction_poll_max_text_size used. Otherwise interaction_poll_min_text_size dimen is used.
 */
internal fun EditText.applyTextSize(text: CharSequence?) {
    // The length is checked inclusively against 4. For example, "Yes" (3) and "Sure" (4) get the
    // max size, while "Maybe" (5) gets the min size. An empty text (0) gets the max size, but null
    // falls through to the min size.
    val sizeResId =
        if (text != null && text.toString().length <= ANSWER_LENGTH_BORDER) {
            R.dimen.interaction_poll_max_text_size
        } else {
            R.dimen.interaction_poll_min_text_size
        }

    // Falls back to a size of 0 px when the context or its resources are null.
    setTextSizePx((context?.resources?.getDimensionPixelSize(sizeResId) ?: 0).toFloat())
}
