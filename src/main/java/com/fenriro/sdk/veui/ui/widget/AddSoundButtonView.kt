/*
 * A horizontal strip that draws a note icon followed by one line of description text, with both
 * shifted right by a scroll offset. The init block reads styling from the SoundWaveView attributes
 * and dimension resources. onDraw cuts the text to 80% of the view width, centres the icon
 * vertically, places the text after it and recomputes maxOffset. updateOffset sets the offset and
 * clamps it to the maxOffset from the latest draw, so values passed before the first draw are
 * capped at 0. The view is also a coroutine scope, and its Job is cancelled when the view leaves
 * the window.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.Resources
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.R

import kotlin.coroutines.CoroutineContext
import kotlin.math.min

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel

class AddSoundButtonView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr), CoroutineScope {

    companion object {
        const val DISPLAY_MODE_WIDTH_FILLING = 0
    }

    /**
     * A plain Job with no dispatcher; onDetachedFromWindow cancels it, which ends every coroutine
     * launched in this scope.
     */
    override val coroutineContext: CoroutineContext = Job()

    private var descriptionTypeface: Typeface? = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
    private var descriptionText: String = ""
    private var descriptionTextSize: Int = 0
    private val descriptionTextBounds = Rect() // Бордюры текста
    private var descriptionStartPadding: Float = 0f
    private var descriptionTopPadding: Float = 0f
    private var descriptionBottomPadding: Float = 0f
    private var descriptionVisibility: Int = View.VISIBLE
    private var descriptionTextColor: Int = 0

    // Drawable со значком ноты
    private val noteDrawable =
        resources.getDrawable(R.drawable.ic_v2_add_audio_small, context.theme)

    // Отступ спереди и сзади
    private val sideMargin: Int = resources.getDimensionPixelSize(
        R.dimen.timeline_add_audio_button_horizontal_margin
    )

    // Размер иконки
    private val iconSize: Int = resources.getDimensionPixelSize(R.dimen.timeline_add_audio_button_size)

    /**
     * Built on first use in onDraw, so it captures text size, colour and typeface as they stand
     * after init; later changes to those fields do not reach the paint.
     */
    private val textPaint by lazy {
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = descriptionTextSize.toFloat()
            style = Paint.Style.FILL
            color = descriptionTextColor
            typeface = descriptionTypeface
            textAlign = Paint.Align.LEFT
        }
    }

    /**
     * Pixel width of the drawn part of the text, not a font size; written by onDraw.
     */
    private var textSize: Int = 0
    /**
     * Number of leading characters of descriptionText that fit within the 80% width limit.
     */
    private var endPos: Int = 0
    private var offset: Int = 0
    /**
     * Upper bound for offset, recomputed on every visible draw; it stays 0 until then.
     */
    private var maxOffset: Int = 0

    private var displayMode: Int = DISPLAY_MODE_WIDTH_FILLING

    // Drawable стрелочки
    private val pointerDrawable =
        resources.getDrawable(R.drawable.bg_selected_music_effect, context.theme)

    init {
        // Reads the SoundWaveView styleable, so this view shares that view's attribute names.
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SoundWaveView)
        displayMode =
            ta.getInteger(R.styleable.SoundWaveView_display_mode, DISPLAY_MODE_WIDTH_FILLING)
        descriptionTextColor = ta.getColor(
            R.styleable.SoundWaveView_description_text_color,
            ContextCompat.getColor(context, com.fenriro.sdk.core.ui.R.color.surfaceDark)
        )
        descriptionVisibility =
            ta.getInt(R.styleable.SoundWaveView_description_text_visibility, View.VISIBLE)
        run {
            val fontFamily = ta.getResourceId(
                R.styleable.SoundWaveView_description_text_font_family,
                -1
            )
            // The -1 default and a 0 id both fail this check, which leaves the default normal
            // typeface in place.
            if (fontFamily > 0) {
                descriptionTypeface = try {
                    ResourcesCompat.getFont(context, fontFamily)
                } catch (e: Resources.NotFoundException) {
                    SdkLogger.warning(
                        "CoreContextEx",
                        "Cannot get font resource",
                        e
                    )
                    // A missing font resource falls back to a null typeface, so the paint uses its
                    // default.
                    null
                }
            }
        }
        // The recycle call has to stay after every read from ta.
        ta.recycle()

        descriptionTopPadding = resources.getDimension(R.dimen.timeline_add_audio_effect_icon_vertical_margin)
        descriptionStartPadding = resources.getDimension(R.dimen.timeline_add_audio_button_vertical_margin)
        descriptionBottomPadding = resources.getDimension(R.dimen.timeline_add_audio_button_vertical_margin)
        descriptionTextSize = resources.getDimensionPixelSize(R.dimen.timeline_add_audio_button_text_size)
    }

    /**
     * Width is the offered size plus horizontal padding, and both display-mode branches read the
     * same size; height is taken as offered.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val offsetX = when (displayMode) {
            DISPLAY_MODE_WIDTH_FILLING -> {
                MeasureSpec.getSize(widthMeasureSpec)
            }
            else -> {
                MeasureSpec.getSize(widthMeasureSpec)
            }
        }
        val heightX = MeasureSpec.getSize(heightMeasureSpec)
        setMeasuredDimension(
            offsetX + paddingStart + paddingEnd,
            heightX
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (descriptionVisibility == View.VISIBLE) {
            // Only the height of these bounds is used below, as the baseline y for the text.
            textPaint.getTextBounds(descriptionText, 0, descriptionText.length, descriptionTextBounds)

            // Counts how many leading characters fit in 80% of the view width; for example, a 300
            // px view allows 240 px of text.
            endPos =
                textPaint.breakText(
                    descriptionText,
                    true,
                    width * 0.8F,
                    null
                )

            val forSizeText = descriptionText.substring(0, endPos)

            // Also feeds maxOffset. With width 300, text 100, sideMargin 16 and iconSize 24, the
            // layout needs 100 + 16 + 8 + 24 + 16 = 164 px, so maxOffset is 136.
            textSize = textPaint.measureText(forSizeText).toInt()

            // Максимальное смещение(отступ, который не получится уменьшить). Нужен для фиксации длины кнопки, если смещение будет больше, чем, как минимум нужно, тогда заморозим position
            maxOffset = (width - (textSize + sideMargin + (sideMargin / 2) + iconSize + sideMargin))

            // Equal space above and below centres the icon; with height 40 and iconSize 24, each
            // side gets 8.
            val topAndBottomPad = (height - iconSize) / 2

            noteDrawable.bounds = Rect(
                offset + sideMargin,
                topAndBottomPad, offset + sideMargin + iconSize, height - topAndBottomPad
            )

            noteDrawable.draw(canvas)

            // Text starts half a side margin after the icon's right edge, and both are moved by
            // the same offset.
            val currentPosition =
                sideMargin + (sideMargin / 2) + iconSize + offset // позиция текста

            val textDescTxt = descriptionText.substring(0, endPos)

            // Baseline y is the full text-bounds height plus the top padding, which keeps the
            // glyphs roughly that padding below the top edge.
            canvas.drawText(
                textDescTxt,
                currentPosition.toFloat(),
                descriptionTextBounds.height() + descriptionTopPadding,
                textPaint
            )
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancel()
    }

    /**
     * Only triggers a redraw; the new text changes endPos and maxOffset at the next onDraw.
     */
    fun setDescriptionText(description: String) {
        descriptionText = description
        invalidate()
    }

    fun updateOffset(scroll: Int) {
        // min only caps from above; negative scroll values are kept and move the icon and text
        // left.
        offset = scroll
        // Ограничиваем смещение, чтобы иконка и текст не выходили за пределы кнопки
        offset = min(offset, maxOffset)
        invalidate()
    }
}
