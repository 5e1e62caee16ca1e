/*
 * Implements an interest interaction: an EditText whose text becomes InteractionParams.Interest.
 * Setting params fills and resizes the text. While the view is attached, a text watcher resizes
 * the text, toggles the hint, sends the text as a query and reports readiness. Detaching removes
 * the watcher and drops both listeners, so listeners must be set again after reattaching.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewInteractionInterestBinding
import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InteractionRole
import com.fenriro.sdk.veui.domain.InterestData
import com.fenriro.sdk.veui.ext.finishEdit
import com.fenriro.sdk.veui.ext.startEdit
import com.fenriro.sdk.veui.ui.LimitTextWatcher
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.interaction.InterestQueryListener
import com.fenriro.sdk.veui.ui.interaction.OnInteractionReadyListener
import kotlin.LazyThreadSafetyMode
import android.widget.EditText
import com.fenriro.sdk.core.ext.setTextSizePx
import com.fenriro.sdk.veui.ui.interaction.InterestSize

internal class InterestView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttrs: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttrs), InteractionOnVideoCallback {

    private var interactionReadyListener: OnInteractionReadyListener? = null
    private var interestQueryListener: InterestQueryListener? = null

    private val binding: ViewInteractionInterestBinding

    override var userRole: InteractionRole = InteractionRole.AUTHOR

    init {
        val layoutInflater = LayoutInflater.from(context)
        binding = ViewInteractionInterestBinding.inflate(layoutInflater, this, true)
    }

    /**
     * The getter builds a new Interest from the current text on every read. The setter ignores any
     * other params subtype.
     */
    override var params: InteractionParams
        get() {
            val interest = binding.interestEditView.text.toString()
            return InteractionParams.Interest(InterestData(interest))
        }
        set(value) {
            if (value is InteractionParams.Interest) {
                setupWithParams(value)
            }
        }

    override fun setOnInteractionReadyListener(listener: OnInteractionReadyListener) {
        interactionReadyListener = listener
    }

    fun setQueryListener(listener: InterestQueryListener) {
        interestQueryListener = listener
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The hint is captured before updateHint, which reads it, so the layout's hint can be
        // restored whenever the text becomes empty.
        initialHint = binding.interestEditView.hint
        updateHint()
        // The watcher is added on each attach and removed on detach, so it is never registered
        // twice.
        binding.interestEditView.addTextChangedListener(textWatcher)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        binding.interestEditView.removeTextChangedListener(textWatcher)
        interestQueryListener = null
        interactionReadyListener = null
    }

    override fun startEdit() {
        binding.interestEditView.startEdit()
    }

    override fun finishEdit() {
        binding.interestEditView.finishEdit()
    }

    override fun validate(doOnSuccess: () -> Unit, doOnFailure: (String?) -> Unit) {
        val interest = binding.interestEditView.text
        // Null or empty text fails with the interest error string. Any non-empty text passes.
        if (!interest.isNullOrEmpty()) {
            doOnSuccess.invoke()
        } else {
            doOnFailure.invoke(context.getString(R.string.interaction_interest_err))
        }
    }

    private fun setupWithParams(params: InteractionParams.Interest) {
        binding.interestEditView.apply {
            setText(params.interestData.interest)
            // The size is applied here directly because the watcher only runs while the view is
            // attached.
            applySize(params.interestData.interest)
            invalidate()
        }
    }

    /**
     * Created on first attach and used only from the UI thread, so no locking is needed.
     */
    private val textWatcher by lazy(LazyThreadSafetyMode.NONE) {
        object : LimitTextWatcher(binding.interestEditView) {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Lets LimitTextWatcher do its own handling before the extra steps below.
                super.onTextChanged(s, start, before, count)
                binding.interestEditView.applySize(s)
                updateHint()
                // A null sequence is sent as an empty query.
                interestQueryListener?.sendQuery(s?.toString().orEmpty())
                // The view counts as ready exactly when the text is non-empty.
                sendViewReadyCallback(!s.isNullOrEmpty())
            }
        }
    }

    private fun sendViewReadyCallback(isViewReady: Boolean) {
        interactionReadyListener?.onInteractionReady(isViewReady)
    }

    /**
     * Must not be read before onAttachedToWindow assigns it.
     */
    private lateinit var initialHint: CharSequence

    private fun updateHint() {
        // The hint is hidden while text is present, so it never shows beside typed content.
        binding.interestEditView.hint = if (binding.interestEditView.text.isNullOrEmpty()) initialHint else ""
    }
}

/**
 * Picks a size step for the text and applies it as pixel text size plus equal top and bottom
 * padding, keeping left and right padding. Each compound drawable is made a square of the text
 * size. Missing resources fall back to 0.
 */
internal fun EditText.applySize(text: CharSequence?) {
    val size = InterestSize.findBestSize(text)

    val textSize = context?.resources?.getDimensionPixelSize(size.textSizeResId) ?: 0
    val verticalPadding = context?.resources?.getDimensionPixelOffset(size.paddingResId) ?: 0

    setTextSizePx(textSize.toFloat())
    setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
    // Bounds are set by hand because setCompoundDrawables uses each drawable's bounds as given.
    // For example, a 48 px text size makes every drawable 48 by 48.
    compoundDrawables
        .map { drawable ->
            drawable?.setBounds(0, 0, textSize, textSize)
            drawable
        }.toTypedArray()
        .also {
            // The array holds left, top, right and bottom, in the order setCompoundDrawables
            // expects.
            setCompoundDrawables(it[0], it[1], it[2], it[3])
        }
}
