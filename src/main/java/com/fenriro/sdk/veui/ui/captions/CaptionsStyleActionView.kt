/*
 * Provides a caption style toolbar whose buttons either forward clicks or keep a small piece of
 * style state. The typeface, color and text style buttons only report their clicks through
 * Callback. The alignment and fill buttons own their state. Each click cycles or toggles that
 * state, tells the callback and redraws the icons. Assigning either property from outside also
 * redraws the icons, so the host can push a caption's current style into the view.
 */
package com.fenriro.sdk.veui.ui.captions

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.CaptionsStyleActionViewBinding

class CaptionsStyleActionView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    val binding: CaptionsStyleActionViewBinding =
        CaptionsStyleActionViewBinding.inflate(LayoutInflater.from(context), this)

    /**
     * While this is null, clicks still change the alignment and fill state but nobody is notified.
     */
    var actionCallback: Callback? = null

    var isTextFillBackground: Boolean = false
        set(value) {
            field = value
            invalidateState()
        }

    var currentTextAlignment: TextOnVideoAlignment = TextOnVideoAlignment.DEFAULT
        set(value) {
            field = value
            invalidateState()
        }

    /**
     * The icon is chosen by the fill flag's intValue(), so this order must follow that mapping:
     * off first, on second.
     */
    private val textFillIconsResourceArray = intArrayOf(
        R.drawable.ic_captions_fill_background_off,
        R.drawable.ic_captions_fill_background_on
    )
    /**
     * Indexed by TextOnVideoAlignment.index, so every index must fall within these three entries
     * in start, center, end order.
     */
    private val textAlignIconsResourceArray = intArrayOf(
        R.drawable.ic_captions_text_align_start,
        R.drawable.ic_captions_text_align_center,
        R.drawable.ic_captions_text_align_end
    )

    private val iconColor = R.drawable.ic_captions_text_color_selector
    private val iconTypeface = R.drawable.ic_captions_font_selector
    private val iconTextStyle = R.drawable.ic_text_style_selector

    init {
        initView()
    }

    fun hideTextStyle() {
        with(binding) {
            editorTextStyleBtn.isVisible = false
        }
    }

    fun setSupportsAppearanceParams(supportsAppearanceParams: Boolean) {
        with(binding) {
            // Toggles the whole group of appearance buttons together instead of each button
            // separately.
            editorTextAppearanceParamsGroup.isVisible = supportsAppearanceParams
        }
    }

    private fun initView() {
        with(binding) {
            editorTextTypefaceBtn.run {
                setImageResource(iconTypeface)
                setOneFirePerIntervalClickListener {
                    actionCallback?.onTypefaceClicked()
                }
            }

            editorTextColorBtn.run {
                setImageResource(iconColor)
                setOneFirePerIntervalClickListener {
                    actionCallback?.onColorClicked()
                }
            }

            editorTextAlignBtn.setOneFirePerIntervalClickListener {
                // The state is changed before the callback runs, so onAlignmentChanged can read
                // the new currentTextAlignment.
                currentTextAlignment = currentTextAlignment.next()
                actionCallback?.onAlignmentChanged()
                invalidateState()
            }

            editorTextFillBtn.setOneFirePerIntervalClickListener {
                // The value passed to onFillTypeChanged is the flag after the toggle.
                isTextFillBackground = !isTextFillBackground
                actionCallback?.onFillTypeChanged(
                    isFillBackground = isTextFillBackground
                )
                invalidateState()
            }

            editorTextStyleBtn.run {
                setImageResource(iconTextStyle)
                setOneFirePerIntervalClickListener {
                    actionCallback?.onTextStyleClicked()
                }
            }

            // Needed here because property initializers do not run the setters, so the default
            // icons would otherwise never be set.
            invalidateState()
        }
    }

    /**
     * Redraws only the fill and alignment icons, since the other buttons get fixed selector
     * drawables once in initView.
     */
    private fun invalidateState() {
        with(binding) {
            editorTextFillBtn.setImageResource(
                textFillIconsResourceArray[isTextFillBackground.intValue()]
            )
            editorTextAlignBtn.setImageResource(
                textAlignIconsResourceArray[currentTextAlignment.index]
            )
        }
    }

    interface Callback {
        fun onTypefaceClicked()

        fun onColorClicked()

        fun onAlignmentChanged()

        fun onFillTypeChanged(isFillBackground: Boolean)

        fun onTextStyleClicked()
    }
}
