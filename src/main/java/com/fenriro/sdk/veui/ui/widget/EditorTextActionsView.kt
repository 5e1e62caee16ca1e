/*
 * Builds a row of text-editing buttons (typeface, color, alignment, fill, done) from styled
 * attributes and forwards their clicks to a Callback. Icons are read once in init. invalidateState
 * then swaps the fill and alignment icons whenever either state property changes, whether from a
 * click or from outside. Each click handler updates state before notifying the callback, so
 * callbacks can read the new value from the view.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewTextEditorActionsBinding

class EditorTextActionsView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    /**
     * The initializer writes the backing field directly without running the setter, so
     * invalidateState is not reached before binding and the icon arrays are assigned in init.
     */
    var currentTextAlignment: TextOnVideoAlignment = TextOnVideoAlignment.DEFAULT
        set(value) {
            field = value
            invalidateState()
        }
    var isTextFillBackground: Boolean = false
        set(value) {
            field = value
            invalidateState()
        }

    var actionCallback: Callback? = null
    val binding: ViewTextEditorActionsBinding

    /**
     * Ordered off, then on, and indexed by isTextFillBackground.intValue() in invalidateState.
     */
    private val textFillIconsResourceArray: IntArray
    /**
     * Ordered start, center, end, and indexed by currentTextAlignment.index, which must stay
     * within 0..2.
     */
    private val textAlignIconsResourceArray: IntArray
    /**
     * Holds a drawable resource id shown as the color button's image, not a color value.
     */
    private val iconColor: Int
    private val iconTypeface: Int
    private val isDoneButtonVisible: Boolean

    init {
        binding = ViewTextEditorActionsBinding.inflate(LayoutInflater.from(context), this)
        // The typed array is recycled below only after every attribute is read, because it must
        // not be read once recycled.
        val ta = context.obtainStyledAttributes(attr, R.styleable.EditorTextActionsView)

        textFillIconsResourceArray = intArrayOf(
            ta.getResourceId(
                R.styleable.EditorTextActionsView_icon_fill_background_off,
                com.fenriro.sdk.core.ui.R.drawable.ic_default
            ),
            ta.getResourceId(
                R.styleable.EditorTextActionsView_icon_fill_background_on,
                com.fenriro.sdk.core.ui.R.drawable.ic_default
            )
        )

        textAlignIconsResourceArray = intArrayOf(
            ta.getResourceId(
                R.styleable.EditorTextActionsView_text_align_start,
                com.fenriro.sdk.core.ui.R.drawable.ic_default
            ),
            ta.getResourceId(
                R.styleable.EditorTextActionsView_text_align_center,
                com.fenriro.sdk.core.ui.R.drawable.ic_default
            ),
            ta.getResourceId(
                R.styleable.EditorTextActionsView_text_align_end,
                com.fenriro.sdk.core.ui.R.drawable.ic_default
            )
        )

        iconColor = ta.getResourceId(
            R.styleable.EditorTextActionsView_icon_edit_color,
            com.fenriro.sdk.core.ui.R.drawable.ic_default
        )

        iconTypeface = ta.getResourceId(
            R.styleable.EditorTextActionsView_icon_edit_font,
            com.fenriro.sdk.core.ui.R.drawable.ic_default
        )

        // If the attribute is absent, the done button is shown.
        isDoneButtonVisible = ta.getBoolean(R.styleable.EditorTextActionsView_is_done_button_visible, true)

        ta.recycle()
        // Runs last because it uses binding and every icon field assigned above.
        initView()
    }

    /**
     * Forces fill on and notifies the callback even when fill was already on.
     */
    fun fillBackground() {
        isTextFillBackground = true
        actionCallback?.onFillTypeChanged(isTextFillBackground)
        invalidateState()
    }

    fun setSupportsAppearanceParams(supportsAppearanceParams: Boolean) {
        binding.editorTextAppearanceParamsGroup.isVisible = supportsAppearanceParams
    }

    fun setSupportsSettingParams(supportSettingParams: Boolean) {
        binding.editorTextSettingParamsGroup.isVisible = supportSettingParams
    }

    private fun initView() {
        binding.editorTextDoneBtn.isVisible = isDoneButtonVisible

        with(binding) {
            editorTextTypefaceBtn.setImageResource(iconTypeface)
            editorTextTypefaceBtn.setOneFirePerIntervalClickListener { actionCallback?.onTypefaceClicked() }

            editorTextColorBtn.setImageResource(iconColor)
            editorTextColorBtn.setOneFirePerIntervalClickListener { actionCallback?.onColorClicked() }

            editorTextDoneBtn.setOneFirePerIntervalClickListener { actionCallback?.onDoneClicked() }

            // The alignment button cycles through values via next(). The callback gets no
            // argument, so listeners read currentTextAlignment.
            editorTextAlignBtn.setOneFirePerIntervalClickListener {
                currentTextAlignment = currentTextAlignment.next()
                actionCallback?.onAlignmentChanged()
                invalidateState()
            }

            editorTextFillBtn.setOneFirePerIntervalClickListener {
                // The callback receives the already toggled value, for example true after
                // switching off to on.
                isTextFillBackground = !isTextFillBackground
                actionCallback?.onFillTypeChanged(isTextFillBackground)
                invalidateState()
            }
        }

        // Sets the initial icons to match the default state.
        invalidateState()
    }

    private fun invalidateState() {
        binding.editorTextFillBtn.setImageResource(textFillIconsResourceArray[isTextFillBackground.intValue()])
        binding.editorTextAlignBtn.setImageResource(textAlignIconsResourceArray[currentTextAlignment.index])
    }

    /**
     * Implemented by the host to react to toolbar actions. The done button has no local state of
     * its own.
     */
    interface Callback {
        fun onTypefaceClicked()
        fun onDoneClicked()
        fun onColorClicked()
        fun onAlignmentChanged()
        fun onFillTypeChanged(isFillBackground: Boolean)
    }
}
