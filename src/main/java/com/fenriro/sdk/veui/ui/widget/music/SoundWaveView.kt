/*
 * Turns raw sound samples into one amplitude per block and paints them as rounded, vertically
 * centred bars scaled to the loudest block. Both setSoundData overloads store the play, total and
 * start durations and call resample. resample takes the block count from blockDurationMs, or from
 * the view width when that is 0. onSizeChanged resamples again because a width-based count changes
 * with layout, and onDraw only reads blocks and the paints set up in init.
 */
package com.fenriro.sdk.veui.ui.widget.music

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.TextPaint
import android.util.AttributeSet
import android.view.View
import androidx.core.content.res.ResourcesCompat
import com.fenriro.sdk.core.domain.SoundRawData
import com.fenriro.sdk.veui.R

/**
 * Draws a sound as a row of bars, one bar a block of [blockDurationMs] (or of [blockWidth] pixels
 * when no block duration is set), each as high as the block's mean amplitude, with an optional
 * description line over them.
 */
class SoundWaveView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    var descriptionText: String = ""
        set(value) {
            field = value
            invalidate()
        }

    /** Width of one bar with its gap, in pixels. */
    val blockWidth: Float

    /** Sound duration of one bar, in milliseconds; 0 lays the bars out by [blockWidth]. */
    var blockDurationMs: Float = 0f

    private val blockPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)
    private val descriptionVisibility: Int
    private val descriptionStartPadding: Float
    private val descriptionTopPadding: Float

    private var soundData: SoundRawData? = null
    private var playDurationMs = 0L
    private var totalDurationMs = 0L
    private var startOffsetMs = 0L
    private var blocks: List<Float> = emptyList()

    init {
        val ta = context.obtainStyledAttributes(attrs, R.styleable.SoundWaveView)
        // Attribute defaults: 4 dp blocks, white bars and text, 12 sp text.
        blockWidth = ta.getDimension(R.styleable.SoundWaveView_block_width, 4f * resources.displayMetrics.density)
        blockPaint.color = ta.getColor(R.styleable.SoundWaveView_block_color, Color.WHITE)
        textPaint.color = ta.getColor(R.styleable.SoundWaveView_description_text_color, Color.WHITE)
        textPaint.textSize = ta.getDimension(R.styleable.SoundWaveView_description_text_size, 12f * resources.displayMetrics.scaledDensity)
        val fontFamily = ta.getResourceId(R.styleable.SoundWaveView_description_text_font_family, -1)
        // A missing font attribute yields -1, so only a positive resource id is loaded.
        textPaint.typeface = if (fontFamily > 0) ResourcesCompat.getFont(context, fontFamily) else Typeface.DEFAULT
        descriptionVisibility = ta.getInt(R.styleable.SoundWaveView_description_text_visibility, VISIBLE)
        descriptionStartPadding = ta.getDimension(R.styleable.SoundWaveView_description_start_padding, 0f)
        descriptionTopPadding = ta.getDimension(R.styleable.SoundWaveView_description_top_padding, 0f)
        ta.recycle()
    }

    /** Shows the part of the sound that plays on the timeline, from [startOnSourceMs] on. */
    fun setSoundData(
        waveData: SoundRawData?,
        totalSoundDurationMs: Long,
        durationOnTimelineMs: Long,
        startOnSourceMs: Long
    ) {
        // The timeline duration is what plays, the sound's duration is the total, and playback
        // starts startOnSourceMs into the source.
        setData(waveData, durationOnTimelineMs, totalSoundDurationMs, startOnSourceMs)
    }

    /** Shows the whole sound from its start, as the trimmer does. */
    @JvmName("setWholeSoundData")
    fun setSoundData(
        data: SoundRawData,
        totalDurationMs: Long,
        maxPlayerPositionMs: Long,
        currentPositionMs: Long
    ) {
        // Plays the whole sound from offset 0. JvmName is needed because this overload and the
        // other map to the same JVM signature.
        setData(data, totalDurationMs, totalDurationMs, 0L)
    }

    private fun setData(data: SoundRawData?, playMs: Long, totalMs: Long, startMs: Long) {
        soundData = data
        playDurationMs = playMs
        totalDurationMs = totalMs
        startOffsetMs = startMs
        resample()
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        resample()
    }

    private fun resample() {
        val data = soundData
        // The count is a float division. 10000 ms in 250 ms blocks gives 40 bars, and with no
        // block duration a 400 px view with 8 px blocks gives 50. Before layout the width is 0, so
        // the count is under 1. A new blockDurationMs takes effect only at the next resample.
        val numBlocks = if (blockDurationMs > 0f) playDurationMs / blockDurationMs else width / blockWidth
        blocks = if (data == null || numBlocks < 1f || data.samples.isEmpty()) {
            emptyList()
        } else {
            data.resample(numBlocks, playDurationMs, totalDurationMs, startOffsetMs)
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // If every block is 0, the divisor falls back to 1, so bars keep height 0 instead of
        // dividing by zero.
        val max = blocks.maxOrNull()?.takeIf { it > 0f } ?: 1f
        // Bars fill the whole width: 400 px over 50 blocks gives an 8 px slot and a 4.8 px bar
        // starting 1.6 px into it.
        val step = if (blocks.isEmpty()) 0f else width.toFloat() / blocks.size
        val barWidth = step * 0.6f
        blocks.forEachIndexed { index, value ->
            val barHeight = maxOf(height * value / max, barWidth)
            val left = index * step + (step - barWidth) / 2
            val top = (height - barHeight) / 2
            canvas.drawRoundRect(left, top, left + barWidth, top + barHeight, barWidth / 2, barWidth / 2, blockPaint)
        }
        if (descriptionVisibility == VISIBLE && descriptionText.isNotEmpty()) {
            // ascent is negative, so subtracting it puts the text's top, not its baseline, at
            // descriptionTopPadding.
            canvas.drawText(
                descriptionText,
                descriptionStartPadding,
                descriptionTopPadding - textPaint.ascent(),
                textPaint
            )
        }
    }
}
