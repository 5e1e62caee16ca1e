/*
 * Horizontal bar that lays out recorded clips as TimeLineEntryView children separated by inflated
 * divider views, within a budget where TimeLineMode.maxDurationMs spans the bar's measured width.
 * Callers set a mode, then either start a live entry, feed it progress and stop or adjust it, or
 * add fixed durations; the last entry can be recoloured or removed together with its divider.
 * Methods that need the measured width wait for the next layout pass when the view is not laid out
 * yet or a layout is pending. Children alternate entry, divider, entry, which deleteLast and the
 * divider width bookkeeping rely on.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.core.view.children
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.core.ui.ext.layoutInflater

class TimeLineRecorderView @JvmOverloads constructor(
    context: Context, attr: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attr, defStyle) {

    private val backgroundColor: Int
    private val dividerColor: Int
    private val normalColor: Int
    private val deleteColor: Int
    private val dividerWidth: Int
    private val cornerRadius: Int
    private val backgroundRadius: Int
    private val cornersPath = Path()

    /**
     * Ratio used by the last rescale, which invalidateTimeLineState multiplies into its
     * denominator the next time.
     */
    private var lastTransformRatio = 1.0
    private lateinit var timeLineMode: TimeLineMode
    /**
     * Width given to each divider and taken from the entry before it; recomputed whenever a mode
     * is applied.
     */
    private var calculatedDividerWidth = 0

    init {
        orientation = LinearLayout.HORIZONTAL
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.TimeLineRecorderView)
        backgroundColor = typedArray.getColor(R.styleable.TimeLineRecorderView_background_color, 0)
        dividerColor = typedArray.getColor(R.styleable.TimeLineRecorderView_divider_color, Color.BLACK)
        normalColor = typedArray.getColor(R.styleable.TimeLineRecorderView_normal_color, 0)
        deleteColor = typedArray.getColor(R.styleable.TimeLineRecorderView_delete_color, 0)
        dividerWidth = typedArray.getDimensionPixelSize(R.styleable.TimeLineRecorderView_divider_width, 0)
        cornerRadius = typedArray.getDimensionPixelSize(R.styleable.TimeLineRecorderView_corner_radius, 0)
        backgroundRadius = typedArray.getDimensionPixelSize(R.styleable.TimeLineRecorderView_background_radius, 0)
        setBackgroundColor(backgroundColor)
        clipToOutline = true
        typedArray.recycle()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        cornersPath.reset()
        val rect = RectF(0f, 0f, width.toFloat(), height.toFloat())
        cornersPath.addRoundRect(rect, backgroundRadius.toFloat(), backgroundRadius.toFloat(), Path.Direction.CW)
    }

    override fun draw(canvas: Canvas) {
        canvas.clipPath(cornersPath)
        super.draw(canvas)
    }

    fun setTimeLineMode(newMode: TimeLineMode) {
        // Before layout measuredWidth may still be zero, and getMsPerPixel divides that width by
        // the mode's maximum, so the work waits for the next layout. The one-shot listener removes
        // itself first.
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // Existing entries are rescaled before the new mode replaces the old one. With
                    // no mode yet or no children there is nothing to rescale.
                    if (::timeLineMode.isInitialized && childCount > 0) {
                        invalidateTimeLineState()
                    }
                    timeLineMode = newMode
                    val calculatedDivWidth = getMsPerPixel() * 1000
                    // Pixels per second caps the divider. For example, width 1000 and max 60000
                    // give about 16.7 px per second, so a 20 px divider becomes 16 / 2 = 8 px,
                    // while a 10 px one is kept.
                    calculatedDividerWidth = if (dividerWidth > calculatedDivWidth) calculatedDivWidth.toInt() / 2 else dividerWidth
                }
            })
        } else {
            if (::timeLineMode.isInitialized && childCount > 0) {
                invalidateTimeLineState()
            }
            timeLineMode = newMode
            val calculatedDivWidth = getMsPerPixel() * 1000
            calculatedDividerWidth = if (dividerWidth > calculatedDivWidth) calculatedDivWidth.toInt() / 2 else dividerWidth
        }
    }

    fun start(availableDurationMs: Long) {
        // Non-positive budgets add nothing. An existing entry first gets a divider so that
        // segments stay separated.
        if (availableDurationMs > 0) {
            if (hasEntry()) {
                addSplitView()
            }
            val view = createEntryView()
            addView(view)
            // The entry's animator is created here, and setRecordingProgress then scrubs it.
            view.start(availableDurationMs)
        }
    }

    fun setRecordingProgress(progressMs: Long) {
        getLastEntry()?.setRecordingProgress(progressMs)
    }

    fun stop(minDurationMs: Long) {
        // Unlike the other per-entry calls, this acts only when the very last child is an entry,
        // so nothing happens if a divider is last.
        children.lastOrNull()
            ?.let { it as? TimeLineEntryView }
            ?.stop(minDurationMs)
    }

    fun adjustRecordedTime(recordedDurationMs: Long) {
        getLastEntry()?.adjustRecordedTime(recordedDurationMs)
    }

    fun markDeletableEntry() {
        // Recolours only the last entry; resetDeletableEntry restores normalColor on the same
        // entry.
        getLastEntry()?.setColor(deleteColor)
    }

    fun resetDeletableEntry() {
        getLastEntry()?.setColor(normalColor)
    }

    fun deleteLast() {
        //Considering the number of splitViews is TimeLineEntry count minus 1
        children.toList()
            .asReversed()
            .let { list ->
                if (list.size >= 2) {
                    // The two newest children are the last entry and the divider before it. With a
                    // single child left, a lone entry, everything is cleared.
                    list.take(2)
                        .forEach(::removeView)
                } else {
                    clear()
                }
            }
        // Gives back the width that addSplitView took from the entry that is now last. With no
        // entry left this does nothing.
        updateLastEntryLayoutParams { layoutParams ->
            layoutParams.width += calculatedDividerWidth
        }
    }

    /**
     * Adds a new entry on the timeline with the calculated duration based on min and max duration.
     * If the space left after the new entry would be less than the minimal duration, the new entry
     * takes all the available duration. The entry is not added if no duration is available.
     * @param durationMs the duration of new entry.
     * @param minDurationMs minimum duration that has to remain after the new entry, otherwise the
     * new entry gets all the available duration.
     */
    fun addDuration(durationMs: Long, minDurationMs: Long) {
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View, left: Int, top: Int, right: Int, bottom: Int,
                    oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int
                ) {
                    v.removeOnLayoutChangeListener(this)
                    // The remaining budget is the maximum minus the sum of every entry's
                    // durationMs, which counts a live entry at its current animated value.
                    val availableDuration = timeLineMode.maxDurationMs - calculateAllRecordedDuration()
                    if (availableDuration >= 0) {
                        if (hasEntry()) {
                            addSplitView()
                        }
                        val view = createEntryView()
                        addView(view)
                        // For example, max 60000, recorded 50000, request 8000 and minimum 3000
                        // give 10000 - 8000 = 2000, which is below 3000, so the entry takes all
                        // 10000. With zero available, an entry is still added at zero width.
                        val notEnoughMinDuration = (availableDuration - durationMs) < minDurationMs
                        val finalDuration = if (notEnoughMinDuration) availableDuration else durationMs
                        view.setDuration(finalDuration)
                    }
                }
            })
        } else {
            // Same steps as the deferred branch, run at once because the width is already known.
            val availableDuration = timeLineMode.maxDurationMs - calculateAllRecordedDuration()
            if (availableDuration >= 0) {
                if (hasEntry()) {
                    addSplitView()
                }
                val view = createEntryView()
                addView(view)
                val notEnoughMinDuration = (availableDuration - durationMs) < minDurationMs
                val finalDuration = if (notEnoughMinDuration) availableDuration else durationMs
                view.setDuration(finalDuration)
            }
        }
    }

    fun clear() {
        removeAllViews()
    }

    private fun getLastEntry(): TimeLineEntryView? {
        // Dividers are skipped, so this finds the newest entry even when a divider follows it.
        return children.filterIsInstance<TimeLineEntryView>()
            .lastOrNull()
    }

    private fun hasEntry(): Boolean {
        return children.any { view ->
            view is TimeLineEntryView
        }
    }

    private fun calculateAllRecordedDuration(): Long {
        return children.filterIsInstance<TimeLineEntryView>()
            .map { view ->
                view.durationMs
            }
            .sum()
    }

    /**
     * Uses measured widths, so entries that have not been measured yet count as zero.
     */
    private fun calculateEntriesWidth(): Int {
        return children.filterIsInstance<TimeLineEntryView>()
            .map { view ->
                view.measuredWidth
            }
            .sum()
    }

    private fun getMsPerPixel(): Double {
        // Pixels per millisecond of the bar, for example 1000 px over 60000 ms is about 0.0167. A
        // mode must be set first because timeLineMode is lateinit.
        return measuredWidth.toDouble() / timeLineMode.maxDurationMs
    }

    private fun createEntryView(): TimeLineEntryView {
        return TimeLineEntryView(context).apply {
            // The entry starts at zero width; setDuration or the entry's animator sets the real
            // width.
            layoutParams = LayoutParams(0, LayoutParams.MATCH_PARENT)
            // The scale is copied at creation, so entries keep their width after a mode change
            // until they are rescaled.
            msPerPixel = getMsPerPixel()
            setColor(normalColor)
            cornerRadius = this@TimeLineRecorderView.cornerRadius
        }
    }

    private fun addSplitView() {
        val rootView = context.layoutInflater
            .inflate(R.layout.view_time_line_split, this, false)

        // The divider's width is subtracted from the preceding entry, so adding a divider does not
        // grow the combined width of entry plus divider.
        rootView.layoutParams = LayoutParams(calculatedDividerWidth, LayoutParams.MATCH_PARENT)
            .apply {
                gravity = Gravity.CENTER
            }

        updateLastEntryLayoutParams { layoutParams ->
            layoutParams.width -= calculatedDividerWidth
        }
        rootView.setBackgroundColor(dividerColor)
        addView(rootView)
    }

    private fun updateLastEntryLayoutParams(block: (LayoutParams) -> Unit) {
        getLastEntry()?.let { entry ->
            (entry.layoutParams as LayoutParams)
                .also { layoutParams ->
                    block(layoutParams)
                    // Reassigning layoutParams makes the entry request a new layout, which
                    // changing the object in place would not.
                    entry.layoutParams = layoutParams
                }
        }
    }

    private fun applyEntriesWidthChanges(ratio: Double) {
        val list = children.filterIsInstance<TimeLineEntryView>()
        list.forEach {
            it.applyRation(ratio)
        }
    }

    private fun invalidateTimeLineState() {
        // Sum of entry widths divided by half the bar width (integer division) times the previous
        // ratio. For example, entries of 300 px on a 1000 px bar with previous ratio 1 give 300 /
        // 500 = 0.6, and each entry then animates to 0.6 of its measured width.
        val entryWidthStateSum =
            // Defines current all entry state views width state
            calculateEntriesWidth() /
                    // Defines previous all entry state views width state
                    ((measuredWidth / 2) * lastTransformRatio)

        lastTransformRatio = entryWidthStateSum
        applyEntriesWidthChanges(entryWidthStateSum)
    }

    /**
     * Holds only the maximum total duration that the bar's full width stands for.
     */
    data class TimeLineMode(val maxDurationMs: Long)
}
