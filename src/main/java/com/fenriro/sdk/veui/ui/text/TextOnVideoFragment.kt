/*
 * Edits the text of an on-video text effect: it restores a previous effect's text and styling into
 * the editor, renders the edited lines to a bitmap, and reports an add, change or removal to a
 * handler. onAttach finds the handler, onViewCreated applies the length limit, starts font loading
 * and restores fields, and observeData reapplies the saved typeface once fonts arrive. processText
 * builds appearance params and calls getResultBitmap, which fills the params' size and segments
 * and sets textScale before the result is reported. previousEffect must be set before the view is
 * created for any of this restoring to happen.
 */
package com.fenriro.sdk.veui.ui.text

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Paint
import android.os.Bundle
import android.text.InputFilter
import android.text.TextPaint
import android.view.View
import android.widget.EditText
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.extractTextLink
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.utils.calculateBitmapSize
import com.fenriro.sdk.core.utils.multipleTextAsBitmap
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.textonvideo.TextOnVideoAppearanceParams
import com.fenriro.sdk.veui.ext.toTextSegments
import com.fenriro.sdk.veui.ui.OnTextEffectChangeHandler
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import org.koin.androidx.viewmodel.ext.android.activityViewModel

internal class TextOnVideoFragment : AbstractTextFragment() {

    companion object {

        @JvmStatic
        fun newInstance(): TextOnVideoFragment {
            return TextOnVideoFragment()
        }

        const val TAG = "TextOnVideoFragment"
    }

    private val editorViewModel: EditorViewModel by activityViewModel()
    /**
     * Set in onAttach and cleared in onDetach; when neither the parent fragment nor the context
     * implements the interface it stays null and every callback is skipped.
     */
    private var textChangeHandler: OnTextEffectChangeHandler? = null
    /**
     * Ratio of requested to capped font size, written by getResultBitmap; a requested 320 capped
     * to 256 gives 1.25.
     */
    private var textScale = 1f
    /**
     * The effect being edited, or null for new text; onViewCreated, observeData and processText
     * all read it.
     */
    var previousEffect: ObjectEffect.TextEffect? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the context, so a parent handler takes precedence.
        textChangeHandler = when {
            parentFragment is OnTextEffectChangeHandler -> parentFragment as OnTextEffectChangeHandler
            getContext() is OnTextEffectChangeHandler -> getContext() as OnTextEffectChangeHandler
            else -> {
                val tag = this::class.java.simpleName
                if (getContext() == null) {
                    SdkLogger.error(tag, "Fragment not attached to host")
                } else {
                    SdkLogger.error(tag, "Can not get OnTextEffectChangeHandler callback")
                }
                null
            }
        }
    }

    override val supportsAppearanceParams: Boolean = true

    override fun onDone() {
        closeTextFragment()

        textChangeHandler?.onTextEditorDone()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initView()
        // Fonts arrive through textFontsData; the saved typeface is applied in observeData, not
        // here.
        editorViewModel.loadTextFonts(textEffect = previousEffect)
        initTextParams()
        invalidateState()
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // observeData observes with viewLifecycleOwner, which exists only once the view has been
        // created.
        observeData()
    }

    override fun onDetach() {
        super.onDetach()
        textChangeHandler = null
    }

    override fun getScreenOpenAnalyticsName(): String? {
        return null
    }

    override fun processText() {
        val oldTextEffect = previousEffect
        val textAppearanceParams = createNewTextAppearanceParams()

        // Handle text effect's removal if no text was provided
        if (textAppearanceParams.text.isEmpty()) {
            oldTextEffect?.let {
                textChangeHandler?.onTextEditorEffectRemoved(it)
            }
            return
        }

        // Get initial font size and its scaled size
        val initialFontSize = binding.editorTextInputText.textSize
        // Input containing a link renders at biggestTextSize instead of the field's own text size.
        val fontSize = if (binding.editorTextInputText.text.toString().extractTextLink() == null) {
            initialFontSize
        } else {
            binding.editorTextInputText.biggestTextSize
        }
        // Size, padding and radius are quadrupled; getResultBitmap caps the font at 256 and
        // records the excess in textScale, e.g. 48 becomes 192 with textScale 1, while 80 becomes
        // 320, capped to 256, with textScale 1.25.
        val textBitmap = getResultBitmap(
            view = binding.editorTextInputText,
            textSize = fontSize * 4f,
            textBackgroundPadding = textBackgroundPadding * 4f,
            textBackgroundRadius = binding.editorTextInputText.getTextBackgroundRadius() * 4f,
            textOnVideoAppearanceParams = textAppearanceParams,
            textEffect = oldTextEffect
        )
        if (oldTextEffect != null) {
            // Keep the new preview centered on the previous position
            val prevCoordinatesParams = oldTextEffect.coordinatesParams
            val newWidth = textBitmap.width.toFloat()
            val newHeight = textBitmap.height.toFloat()

            // Shrink the preview to the target width if it is too wide and crosses the left edge
            val targetTextPreviewWidth = editorViewModel.getPreferredVideoSize().width * 0.8f
            // Stays 1 unless scale and width are nonzero, the new width exceeds 80% of the
            // preferred video width, and the centered left edge would fall below 0; e.g. target
            // 800, newWidth 1600, scale 1 gives 0.5, so the shown width 1600 × 1 × 0.5 equals 800.
            val fixedScale =
                if (prevCoordinatesParams.scale == 0f || newWidth == 0f || newWidth <= targetTextPreviewWidth || prevCoordinatesParams.x - (newWidth - prevCoordinatesParams.width) / 2f >= 0) {
                    1f
                } else {
                    targetTextPreviewWidth * 1f / (newWidth * prevCoordinatesParams.scale)
                }

            // Shifts x by half the width change to keep the center: x 100, old width 200, new
            // width 300 gives 50, center still 200.
            val adjX = prevCoordinatesParams.x - (newWidth - prevCoordinatesParams.width) / 2f
            // copy keeps every other property of the old effect and replaces only coordinates,
            // appearance and bitmap.
            val newTextEffect = oldTextEffect.copy(
                coordinatesParams = ObjectEffectCoordinatesParams(
                    adjX,
                    prevCoordinatesParams.y - (newHeight - prevCoordinatesParams.height) / 2f,
                    newWidth,
                    newHeight,
                    prevCoordinatesParams.scale * fixedScale,
                    prevCoordinatesParams.rotation
                ),
                appearanceParams = textAppearanceParams,
                bitmap = textBitmap
            )
            textChangeHandler?.onTextEditorEffectChanged(newTextEffect)
        } else {
            // The 0.25 factor undoes the quadrupled render; with the cap hit, textScale raises it
            // again, e.g. 1.25 × 0.25 = 0.3125.
            textChangeHandler?.onTextEditorEffectAdded(textBitmap, textAppearanceParams, textScale * 0.25f)
        }
    }

    private fun initView() {
        // Max text symbols
        editorViewModel.editorConfig.textOnVideoMaxSymbols
            .takeIf { it != -1 }
            ?.let { maxSymbols ->
                binding.editorTextInputText.filters += InputFilter.LengthFilter(maxSymbols)
            }
    }

    private fun initTextParams() {
        val textAppearanceParams = previousEffect?.appearanceParams

        with(binding) {
            // The default background fill applies only to new text.
            if (previousEffect == null
                && editorViewModel.editorConfig.isTextBackgroundColorAppliedByDefault
            ) {
                editorTextActionsView.fillBackground()
            }
            if (textAppearanceParams != null) {
                // When a link exists, link holds the whole original input (see
                // createNewTextAppearanceParams), so restoring it brings back the full text.
                val lin = textAppearanceParams.link ?: textAppearanceParams.text
                editorTextInputText.setText(lin)
                editorTextInputText.setSelection(lin.length)
                // Only unstyled effects restore alignment, colors and fill; styled ones disable
                // those controls and open the typeface list.
                if (previousEffect?.appearanceParams?.textStyleId == TextStyleType.None.id) {
                    editorTextActionsView.currentTextAlignment =
                        TextOnVideoAlignment.findByIndex(textAppearanceParams.alignmentType)

                    currentForegroundTextColorRes = textAppearanceParams.foregroundColorRes

                    currentBackgroundTextColorRes = textAppearanceParams.backgroundColorRes

                    editorTextActionsView.isTextFillBackground = textAppearanceParams.isTextFillBackground
                } else {
                    editorTextActionsView.setSupportsSettingParams(false)
                    toggleTypefaceContainer(true)
                }
            }
        }
    }

    private fun observeData() = with(editorViewModel) {
        textFontsData.nonNull().observe(viewLifecycleOwner) { fonts ->
            typefaceAdapter.submitList(fonts) {
                // A saved font name matches case-insensitively and falls back to the first font;
                // otherwise the saved index is clamped, so 7 with 5 fonts selects index 4.
                if (fonts.isNotEmpty()) {
                    val selectedFontName = previousEffect?.appearanceParams?.textFontName.orEmpty()
                    if (selectedFontName.isNotEmpty()) {
                        val selectedTypeface = fonts.firstOrNull {
                            it.name.contentEquals(selectedFontName, ignoreCase = true)
                        } ?: fonts.first()

                        applySelectedTypeface(selectedTypeface)
                    } else {
                        val selectedTypefaceIndex =
                            (previousEffect?.appearanceParams?.typefaceIndex ?: 0).coerceIn(fonts.indices)
                        applySelectedTypeface(fonts[selectedTypefaceIndex])
                    }
                }
                // Runs after the list is committed, also when it is empty.
                scrollFontsToCurrentPosition()
            }
        }
    }

    private fun createNewTextAppearanceParams(): TextOnVideoAppearanceParams {
        // newText is the extracted link if any, else the input; newLinkText is the full input only
        // when a link exists, otherwise null.
        val newText = getText().let { it.extractTextLink() ?: it }
        val newLinkText = getText().extractTextLink()?.let { getText() }

        val textAlignType = binding.editorTextActionsView.currentTextAlignment.index
        val foregroundColorResId = currentForegroundTextColorRes
        val backgroundColorResId = currentBackgroundTextColorRes
        val typefaceIndex = typefaceAdapter.getCheckedTypefaceIndex()
        val isTextFillBackground = binding.editorTextActionsView.isTextFillBackground
        val currentTypefaceName = typefaceAdapter.getCurrentFontName()
        // A new effect gets the None style; an edited one keeps its style.
        val textStyleId = previousEffect?.appearanceParams?.textStyleId ?: TextStyleType.None.id

        // Font size and segments start as 0 and empty; getResultBitmap overwrites textFontSize and
        // textSegments on this object before processText reports it.
        return TextOnVideoAppearanceParams(
            newText,
            newLinkText,
            textAlignType,
            0f,
            intArrayOf(),
            foregroundColorResId,
            backgroundColorResId,
            typefaceIndex,
            isTextFillBackground,
            currentTypefaceName,
            false,
            textStyleId
        )
    }

    private fun getResultBitmap(
        view: EditText,
        textSize: Float,
        textBackgroundPadding: Float,
        textBackgroundRadius: Float,
        textOnVideoAppearanceParams: TextOnVideoAppearanceParams,
        textEffect: ObjectEffect.TextEffect?,
    ): Bitmap {
        // Segments follow the laid-out lines, so soft wraps become separate segments; this needs
        // view.layout to exist, which is only true once the field has been laid out.
        val segments = mutableListOf<String>()
        val layout = view.layout
        val link = view.text.toString().extractTextLink()
        for (i in 0 until view.lineCount) {
            view.text?.subSequence(layout.getLineStart(i), layout.getLineEnd(i))
                ?.toString()
                ?.let { line ->
                    segments.add(line.replace("\n", ""))
                }

        }

        // Requested sizes above 256 are clamped for drawing.
        val newTextSize = minOf(textSize, 256f)
        textScale = textSize / newTextSize
        val textPowerPoint = TextPaint(TextPaint.ANTI_ALIAS_FLAG)
        textPowerPoint.textSize = newTextSize
        textPowerPoint.color = binding.editorTextInputText.currentTextColor
        textPowerPoint.typeface = binding.editorTextInputText.typeface
        // The stored font size is the requested, uncapped value.
        textOnVideoAppearanceParams.textFontSize = textSize
        textOnVideoAppearanceParams.textSegments = segments.toTextSegments()

        val paintBackground = Paint(Paint.ANTI_ALIAS_FLAG)
        paintBackground.color = ContextCompat.getColor(requireContext(), currentBackgroundTextColorRes)

        // Padding and radius are divided by textScale so they keep their proportion to the capped
        // font size.
        val newPadding = textBackgroundPadding / textScale
        // Styled effects are sized with the capped paint and rendered by the view model from the
        // full input text and the current font name.
        if (textEffect != null && textEffect.appearanceParams.textStyleId != TextStyleType.None.id) {
            val size = calculateBitmapSize(textPowerPoint, newPadding, 0, segments)
            return editorViewModel.renderTextBitmapWithStyle(
                height = size.second.toInt(),
                width = size.first.toInt(),
                text = view.text.toString(),
                textFontName = typefaceAdapter.getCurrentFontName(),
                textEffect = textEffect
            )
        }

        // Unstyled text is drawn here from the segments, with the extracted link, background
        // paint, fill flag and alignment gravity.
        return multipleTextAsBitmap(
            context = requireContext(),
            text = segments,
            link = link,
            textPaint = textPowerPoint,
            backgroundPaint = paintBackground,
            fillBackground = binding.editorTextActionsView.isTextFillBackground,
            gravity = binding.editorTextActionsView.currentTextAlignment.value,
            padding = newPadding,
            radius = textBackgroundRadius / textScale,
        )
    }
}
