/*
 * Holds a four-button text toolbar and two bits of state, alignment and fill: button clicks change
 * that state or the activated flags of the picker buttons, redraw the icons through
 * invalidateState and report to the Callback, while the public setters only change state and
 * icons. Icon ids are read once from styled attributes into arrays indexed by that state.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewTextEditorV2ActionsBinding

/**
 * The text actions of the v2 editor: the color and typeface buttons open their pickers, one at a
 * time; the align button cycles the alignment and the fill button toggles the text background.
 * The icons come from the same attributes as the v1 [com.fenriro.sdk.veui.ui.widget.EditorTextActionsView].
 */
class EditorV2TextActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Reported from button clicks and from clearSelection; setCurrentTextAlignment and
     * setTextFillBackground report nothing.
     */
    interface Callback {
        fun onColorSelectionChanged(isSelected: Boolean)
        fun onTypefaceSelectionChanged(isSelected: Boolean)
        fun onAlignmentChanged(currentTextAlignment: TextOnVideoAlignment)
        fun onFillTypeChanged(isFillBackground: Boolean)
    }

    /**
     * Inflated into this view, and public so the host can reach the buttons.
     */
    val binding = ViewTextEditorV2ActionsBinding.inflate(LayoutInflater.from(context), this)

    private var actionCallback: Callback? = null
    private var currentTextAlignment = TextOnVideoAlignment.DEFAULT
    private var isTextFillBackground = false

    /** Indexed by [isTextFillBackground], off then on. */
    private val textFillIcons: IntArray

    /** Indexed by [TextOnVideoAlignment.index]: start, center, end. */
    private val textAlignIcons: IntArray

    init {
        // Any missing attribute falls back to ic_default, so a theme without these attributes
        // still shows an icon on every button.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.EditorTextActionsView)
        val default = com.fenriro.sdk.core.ui.R.drawable.ic_default
        textFillIcons = intArrayOf(
            ta.getResourceId(R.styleable.EditorTextActionsView_icon_fill_background_off, default),
            ta.getResourceId(R.styleable.EditorTextActionsView_icon_fill_background_on, default)
        )
        textAlignIcons = intArrayOf(
            ta.getResourceId(R.styleable.EditorTextActionsView_text_align_start, default),
            ta.getResourceId(R.styleable.EditorTextActionsView_text_align_center, default),
            ta.getResourceId(R.styleable.EditorTextActionsView_text_align_end, default)
        )
        binding.editorTextColorBtn.setImageResource(
            ta.getResourceId(R.styleable.EditorTextActionsView_icon_edit_color, default)
        )
        binding.editorTextTypefaceBtn.setImageResource(
            ta.getResourceId(R.styleable.EditorTextActionsView_icon_edit_font, default)
        )
        // Recycled only after the last attribute has been read.
        ta.recycle()

        with(binding) {
            editorTextColorBtn.setOneFirePerIntervalClickListener {
                // Toggles colour and always clears typeface, so at most one picker is active: with
                // colour on, a tap on typeface gives colour off and typeface on.
                select(color = !editorTextColorBtn.isActivated, typeface = false)
            }
            editorTextTypefaceBtn.setOneFirePerIntervalClickListener {
                select(color = false, typeface = !editorTextTypefaceBtn.isActivated)
            }
            editorTextAlignBtn.setOneFirePerIntervalClickListener {
                // State first, icon next, callback last, so the host sees the icon already
                // matching the value it gets.
                currentTextAlignment = currentTextAlignment.next()
                invalidateState()
                actionCallback?.onAlignmentChanged(currentTextAlignment)
            }
            editorTextFillBtn.setOneFirePerIntervalClickListener {
                isTextFillBackground = !isTextFillBackground
                invalidateState()
                actionCallback?.onFillTypeChanged(isTextFillBackground)
            }
        }
        // Draws the default icons, fill off and DEFAULT alignment, before any setter runs.
        invalidateState()
    }

    /**
     * Null stops all reports.
     */
    fun setActionCallback(callback: Callback?) {
        actionCallback = callback
    }

    /** Shows the alignment of the edited text; the callback is not told. */
    fun setCurrentTextAlignment(alignment: TextOnVideoAlignment) {
        currentTextAlignment = alignment
        invalidateState()
    }

    /** Shows the fill of the edited text; the callback is not told. */
    fun setTextFillBackground(fillBackground: Boolean) {
        isTextFillBackground = fillBackground
        invalidateState()
    }

    /** Closes the color and typeface pickers. */
    fun clearSelection() {
        select(color = false, typeface = false)
    }

    /**
     * Both flags are set and reported every time, colour first, even the one that did not change,
     * so the host can close the other picker.
     */
    private fun select(color: Boolean, typeface: Boolean) {
        binding.editorTextColorBtn.isActivated = color
        binding.editorTextTypefaceBtn.isActivated = typeface
        actionCallback?.onColorSelectionChanged(color)
        actionCallback?.onTypefaceSelectionChanged(typeface)
    }

    private fun invalidateState() {
        binding.editorTextFillBtn.setImageResource(textFillIcons[isTextFillBackground.intValue()])
        // The alignment's index must be 0, 1 or 2 to fit textAlignIcons, and the fill flag maps to
        // 0 or 1.
        binding.editorTextAlignBtn.setImageResource(textAlignIcons[currentTextAlignment.index])
    }
}
