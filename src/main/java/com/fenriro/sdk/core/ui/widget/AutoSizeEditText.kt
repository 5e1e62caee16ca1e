/*
 * Keeps the text at the largest size, chosen from a list of sizes read from an integer-array
 * resource in sp and converted to pixels, whose wrapped line count still fits in the number of
 * lines that maxTextHeight can hold at that size. Setting maxTextHeight, or changing the typeface,
 * fills a sorted map from each size to that line capacity. After that, every text change seen by
 * the TextWatcher calls recalculateText, which either picks a new size through findBestSize or
 * undoes the edit when the text overflows at the smallest size. A back key release from the
 * keyboard invokes onKeyboardClose, and every setTextSize call invokes onTextSizeChanged.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Typeface
import android.text.Editable
import android.text.StaticLayout
import android.text.TextPaint
import android.text.TextWatcher
import android.util.AttributeSet
import android.util.TypedValue
import android.view.KeyEvent
import androidx.appcompat.R
import androidx.appcompat.widget.AppCompatEditText
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.disablePasteItem
import com.fenriro.sdk.core.ext.getLayoutAlignment
import com.fenriro.sdk.core.ext.setTextSizePx
import java.util.SortedMap
import kotlin.math.roundToInt

/**
 * Edit text that picks the biggest configured text size letting the text fit into [maxTextHeight].
 */
class AutoSizeEditText @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = R.attr.editTextStyle
) : AppCompatEditText(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Sentinel for "no height yet": resizing returns early while it holds, and the setter
         * refuses to set it back.
         */
        private const val HEIGHT_NOT_DEFINED = -1
        /**
         * Lower bound and step, in pixels, for the fallback search in findBestSize, which walks
         * down from the largest configured size: 40.0, 39.95, 39.9 and so on.
         */
        private const val SMALLEST_SIZE_TEXT_FONT = 0.1f
        private const val TEXT_FONT_STEP_FOR_SMALL_SIZE = 0.05f
    }

    /**
     * Set by deleteLastChanges before it restores text, so the watcher neither overwrites
     * previousText nor recalculates for that change; onTextChanged clears it again.
     */
    private var ignoreChanging = false

    var onKeyboardClose: () -> Unit = {}

    var onTextSizeChanged: () -> Unit = {}

    var maxTextHeight = HEIGHT_NOT_DEFINED
        set(value) {
            if (field == value || value == HEIGHT_NOT_DEFINED) return

            field = value

            // The capacities must be computed before recalculateText, because it compares
            // lineCount against them.
            textSizeToAvailableLines = calculateLinesForTextSizes(value)

            recalculateText()
        }

    /**
     * Keys are text sizes in pixels in ascending order, and values are the lines that fit
     * maxTextHeight at that size; values stay -1 until a height is set.
     */
    private var textSizeToAvailableLines = sortedMapOf<Float, Int>()
    private val transformationPaint = TextPaint()

    private var previousText = ""

    init {
        context.obtainStyledAttributes(attrs, com.fenriro.sdk.core.ui.R.styleable.AutoSizeEditText).apply {
            // This is -1 when the attribute is missing, and getIntArray(-1) then throws
            // NotFoundException, which leaves the map empty so that recalculateText and resizeText
            // do nothing.
            val id = getResourceId(getIndex(com.fenriro.sdk.core.ui.R.styleable.AutoSizeEditText_text_size_range), -1)
            textSizeToAvailableLines = try {
                val textSizes = this.resources.getIntArray(id)
                // For example, 20 sp at a scale of 2 becomes a 40 px key; repeated sizes collapse
                // into a single key.
                textSizes.map { TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, it.toFloat(), resources.displayMetrics) to -1 }
                    .toMap().toSortedMap()
            } catch (e: Resources.NotFoundException) {
                SdkLogger.warning("AutoSizeText", "Unknown resource", e)
                sortedMapOf()
            }
            this.recycle()
        }

        addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                if (!ignoreChanging) {
                    previousText = s.toString()
                }
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                if (!ignoreChanging) {
                    recalculateText()
                }
                ignoreChanging = false
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        disablePasteItem()
    }

    val biggestTextSize: Float
        get() = textSizeToAvailableLines.keys.sorted().lastOrNull() ?: 0F

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the release of the back key is consumed; the press still goes to super.
        if (event?.keyCode == KeyEvent.KEYCODE_BACK && event.action == KeyEvent.ACTION_UP) {
            onKeyboardClose.invoke()
            return true
        }
        return super.onKeyPreIme(keyCode, event)
    }

    override fun setTypeface(tf: Typeface?) {
        super.setTypeface(tf)
        // Capacities depend on font metrics, so they are recomputed for the new typeface once a
        // height is known.
        if (textSizeToAvailableLines != null && maxTextHeight != HEIGHT_NOT_DEFINED) {
            textSizeToAvailableLines = calculateLinesForTextSizes(maxTextHeight)
            recalculateText()
        }
    }

    override fun setTextSize(unit: Int, size: Float) {
        super.setTextSize(unit, size)
        onTextSizeChanged.invoke()
    }

    /**
     * The view resizes when the current size is not the smallest key, or when it is the smallest
     * and there are lines to spare. If the text is at the smallest size and has more lines than
     * fit, the edit is undone. Example: with capacity 3 at the smallest size, 4 lines reverts the
     * edit and 2 lines triggers a resize.
     */
    private fun recalculateText() {
        val text = text

        if (textSizeToAvailableLines == null || textSizeToAvailableLines.isEmpty() || text == null) {
            return
        } else if (textSize != this.textSizeToAvailableLines.firstKey().toFloat() ||
            this.textSizeToAvailableLines.containsKey(textSize) && this.lineCount < this.textSizeToAvailableLines.getValue(
                textSize
            )
        ) {
            resizeText(text)
        } else if (this.textSizeToAvailableLines.containsKey(textSize) && this.lineCount > this.textSizeToAvailableLines.getValue(
                textSize
            )
        ) {
            deleteLastChanges()
        }
    }

    private fun resizeText(textToResize: CharSequence) {
        if (maxTextHeight == HEIGHT_NOT_DEFINED || textSizeToAvailableLines.isEmpty()) {
            return
        }

        val bestSize = findBestSize(textToResize)
        if (bestSize != null) {
            setTextSizePx(bestSize)
        } else {
            setTextSizePx(textSizeToAvailableLines.firstKey())
            post { recalculateText() }
        }
    }

    private fun findBestSize(text: CharSequence): Float? {
        // Tries the configured sizes from largest to smallest and returns the first whose line
        // count is within its capacity. Example: with capacities {30: 3, 40: 2}, text that wraps
        // to 3 lines at 40 but 2 at 30 gives 30.
        textSizeToAvailableLines.entries.reversed().forEach {
            if (calculateLineCount(text, it.key) <= it.value) {
                return it.key
            }
        }
        // In this fallback, capacity is recomputed for each fractional size, and the text needs
        // strictly fewer lines than that capacity.
        var calculatedTextSize = textSizeToAvailableLines.lastKey()
        while (calculatedTextSize >= SMALLEST_SIZE_TEXT_FONT) {
            val lines = calculateLineCount(text, calculatedTextSize)
            val availableLines = calculateMaxLines(maxTextHeight, calculatedTextSize)
            if (lines < availableLines) {
                return calculatedTextSize
            }
            calculatedTextSize -= TEXT_FONT_STEP_FOR_SMALL_SIZE
        }

        return SMALLEST_SIZE_TEXT_FONT
    }

    private fun calculateLinesForTextSizes(availableHeight: Int): SortedMap<Float, Int> {

        // Keeps the existing size keys and replaces only their line capacities.
        val lines = LinkedHashMap<Float, Int>(textSizeToAvailableLines.size)

        for ((key, value) in textSizeToAvailableLines) {
            lines[key] = calculateMaxLines(availableHeight, key)
        }

        return lines.toSortedMap()
    }

    private fun calculateMaxLines(availableHeight: Int, textSize: Float): Int {
        val paint: TextPaint = transformationPaint
        paint.set(this.paint)
        paint.textSize = textSize
        val lineHeight = paint.getFontMetricsInt(paint.fontMetricsInt)
        // Capacity is height divided by the font's line spacing times the multiplier plus the
        // extra spacing, rounded to the nearest whole line. Example: 300 / (40 × 1 + 0) = 7.5,
        // which rounds to 8.
        return (availableHeight.toDouble() / (lineHeight * lineSpacingMultiplier + lineSpacingExtra)).roundToInt()
    }

    /**
     * Counts lines by laying the text out with a StaticLayout that copies this view's spacing,
     * alignment, breaking, hyphenation, padding and ellipsize settings.
     */
    private fun calculateLineCount(text: CharSequence, suggestedTextSize: Float): Int {

        // Exclude paddings when the view spans the whole screen width
        val availableWidth =
            if (width == resources.displayMetrics.widthPixels) width - paddingStart - paddingEnd else width

        // Apply the suggested size to a copy of the current paint
        transformationPaint.set(paint)
        transformationPaint.textSize = suggestedTextSize

        // Build basic layout
        val staticLayoutBuilder =
            StaticLayout.Builder.obtain(text, 0, text.length, transformationPaint, availableWidth)
                .setLineSpacing(lineSpacingExtra, lineSpacingMultiplier)
                .setAlignment(getLayoutAlignment())
                .setBreakStrategy(breakStrategy)
                .setHyphenationFrequency(hyphenationFrequency)
                .setIncludePad(includeFontPadding)
                .setEllipsize(ellipsize)

        val layout = staticLayoutBuilder.build()

        return layout.lineCount
    }

    /**
     * Restores the text from before the last change and moves the cursor back by one.
     */
    private fun deleteLastChanges() {
        // The cursor is read before setText, because setting text moves the selection.
        val cursorPosition = selectionEnd
        ignoreChanging = true

        setText(previousText)

        // The cursor is moved back one place, kept within the restored text.
        setSelection((cursorPosition - 1).coerceIn(0, length()))
    }
}
