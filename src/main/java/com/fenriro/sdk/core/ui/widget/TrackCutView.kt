/*
 * Draws an audio wave as a row of rounded bars under a selection frame that spans the visible
 * width, and lets the user drag or fling the wave when the audio is longer than the video.
 * onLayout turns the two durations and the view width into a bar count and a maximum scroll
 * offset, and reports the count to the layout listener. setSoundWave then supplies the bar values
 * that onDraw renders. Scroll offsets map linearly to a start time between zero and the duration
 * difference. That time is reported live through onTimelineScrolled, and through onTimeSelected
 * once a drag or fling ends. setPlaybackPosition tints the bars inside the frame up to the played
 * fraction of the selection.
 */
package com.fenriro.sdk.core.ui.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.RectF
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.OverScroller

import androidx.core.content.ContextCompat

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.R

import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.roundToInt

class TrackCutView : View {

    private companion object {
        private const val TAG = "TrackCutView"
    }

    private val selectionColorRes: Int
    private val selectionFrameColorRes: Int
    private var waveColor: Int
    private var playbackColorRes: Int

    private var layoutListener: OnLayoutListener? = null
    private var timeChangeListener: OnTimeChangeListener? = null

    private var audioDurationMs = 0L
    private var videoDurationMs = 0L
    private var longestDurationMs = 0L
    /**
     * Start of the selection in milliseconds. It is set on each onTimeSelected notification and
     * used to turn a playback time into a fraction of the selection.
     */
    private var startOffsetMs = 0L
    private var selectionDurationMs = 0L
    private var hasScroll = false
    private var waveBlocksNumber = 0
    /**
     * Largest scrollX allowed. It is zero when the audio is not longer than the video, which turns
     * off touch scrolling.
     */
    private var widthScrollable = 0

    /**
     * Played fraction of the selection width, taken from setPlaybackPosition; it is not clamped to
     * 0..1.
     */
    private var playbackPosition = 0f

    /**
     * Read only in onLayout through correctNumBlocks, so a change applies after the next layout.
     */
    var numBlocksThreshold: Int = -1 // non-positive number means no threshold for number of blocks

    private val sideMargins: Float
    private val selectionMargin: Float
    private val selectionRounding: Float
    private val waveRounding: Float

    private val waveWidth: Float
    private val waveSpacing: Float
    private val waveVerticalMargin: Float
    private val waveMaxHeight: Float
    private val waveMinHeight: Float

    private val frameStrokeWidth: Float

    /**
     * Eight values, an x and a y radius for each of the four corners, as Path.addRoundRect
     * expects.
     */
    private val waveCorners: FloatArray
    private val selectionCorners: FloatArray

    private val wavePaint: Paint
    private val selectionPaint: Paint
    private val selectionFramePaint: Paint
    private val playbackPaint: Paint
    private val clearPaint: Paint

    private val gestureDetector: GestureDetector
    /**
     * Runs the fling animation; computeScroll pulls its position on each frame.
     */
    private val scroller = OverScroller(context)

    private var resampleData: List<Float> = emptyList()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {

        selectionMargin = resources.getDimension(R.dimen.track_cut_playback_margin)
        sideMargins = selectionMargin * 2

        selectionRounding = resources.getDimension(R.dimen.track_cut_playback_rounding)
        waveRounding = resources.getDimension(R.dimen.track_cut_wave_rounding)

        waveWidth = resources.getDimension(R.dimen.track_cut_wave_width)
        waveSpacing = resources.getDimension(R.dimen.track_cut_wave_spacing)
        waveVerticalMargin = resources.getDimension(R.dimen.track_cut_wave_vertical_margin)
        waveMaxHeight = resources.getDimension(R.dimen.track_cut_wave_max_height)
        waveMinHeight = resources.getDimension(R.dimen.track_cut_wave_min_height)

        frameStrokeWidth = resources.getDimension(R.dimen.track_cut_selection_frame_width)

        waveCorners = floatArrayOf(waveRounding, waveRounding, waveRounding, waveRounding, waveRounding, waveRounding, waveRounding, waveRounding)
        selectionCorners = floatArrayOf(selectionRounding, selectionRounding, selectionRounding, selectionRounding, selectionRounding, selectionRounding, selectionRounding, selectionRounding)

        val array = context.obtainStyledAttributes(attrs, R.styleable.TrackCutView)
        selectionColorRes = array.getColor(R.styleable.TrackCutView_backgroundSelectorColor, ContextCompat.getColor(context, R.color.trackCutSelectionGray))
        selectionFrameColorRes = array.getColor(R.styleable.TrackCutView_backgroundSelectorFrameColor, ContextCompat.getColor(context, R.color.transparent))
        playbackColorRes = array.getColor(R.styleable.TrackCutView_playbackSelectorColor, ContextCompat.getColor(context, R.color.black))
        waveColor = array.getColor(R.styleable.TrackCutView_waveColor, ContextCompat.getColor(context, R.color.trackCutWaveGray))

        array.recycle()

        wavePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = waveColor
            style = Paint.Style.FILL
        }
        selectionPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = selectionColorRes
            style = Paint.Style.FILL
        }
        selectionFramePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = selectionFrameColorRes
            style = Paint.Style.STROKE
            strokeWidth = frameStrokeWidth
        }
        playbackPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            color = playbackColorRes
            style = Paint.Style.FILL
        }
        clearPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
            xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        }

        gestureDetector = GestureDetector(context, MyGestureListener())
    }

    /**
     * Receives the selection start and length when a scroll settles or new wave data arrives, and
     * the start time continuously while scrolling.
     */
    interface OnTimeChangeListener {
        fun onTimeSelected(timeMs: Long, rangeMs: Long, fromUser: Boolean)
        fun onTimelineScrolled(timeMs: Long)
    }

    interface OnLayoutListener {
        fun onViewCalculated(blocksNumber: Int)
    }

    fun setTimeChangeListener(listener: OnTimeChangeListener) {
        timeChangeListener = listener
    }

    fun setLayoutListener(listener: OnLayoutListener) {
        layoutListener = listener
    }

    /**
     * The durations take effect only at the next onLayout, which derives the selection and longest
     * durations from them; this method does not request a layout itself.
     */
    fun setDurations(audioDurationMs: Long, videoDurationMs: Long) {
        SdkLogger.debugInternal(TAG, "Set durations: audio = $audioDurationMs, video = $videoDurationMs")

        this.audioDurationMs = audioDurationMs
        this.videoDurationMs = videoDurationMs
    }

    /**
     * Stores the bar values, one per bar from index 0, and re-reports the selection for the
     * current scroll offset with fromUser false.
     */
    fun setSoundWave(data: List<Float>) {
        resampleData = data

        invalidate()

        // notify to set proper start offset after re-sampling
        notifyTimeSelected(scrollX, false)
    }

    /**
     * The time is mapped through calculateScrollFromTime without clamping, and no listener is
     * notified.
     */
    fun scrollToPosition(positionMs: Long) {
        SdkLogger.debugInternal(TAG, "Scroll to position = $positionMs")

        scrollTo(calculateScrollFromTime(positionMs), 0)
    }

    fun stopScrolling() {
        scroller.forceFinished(true)
    }

    fun setPlaybackPosition(playDurationMs: Long) {
        if (selectionDurationMs > 0) {
            // Example: start 5000, selection 10000 and playback at 7500 give 0.25, so a quarter of
            // the frame width is tinted. postInvalidate lets this be called off the UI thread.
            playbackPosition = (playDurationMs - startOffsetMs) / selectionDurationMs.toFloat()
            postInvalidate()
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // The view takes the width it is given: onLayout derives the number of wave blocks from it
        // (the wave is then loaded for that many), so a width taken from the loaded wave would stay
        // at none. The height spec is taken as given.
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), MeasureSpec.getSize(heightMeasureSpec))
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)

        // These are updated even when the layout returns early below, so the time mapping uses the
        // latest durations.
        selectionDurationMs = minOf(audioDurationMs, videoDurationMs)
        longestDurationMs = maxOf(audioDurationMs, videoDurationMs)

        val waveBlockWidth = waveWidth + waveSpacing

        // Returning here keeps the bar count and scroll range from the previous layout and skips
        // the layout listener.
        if (videoDurationMs == 0L || waveBlockWidth == 0f) {
            SdkLogger.warning(TAG, "Cannot calculate layout: either 'videoDurationMs' or 'waveBlockWidth' is 0")
            return
        }

        if (audioDurationMs > videoDurationMs) {
            // Example: width 1000, side margins 40 and a bar pitch of 8 give 120 visible bars;
            // audio of 20000 ms over video of 10000 ms then gives 240 bars.
            val numDisplayedBlocks = ((width - sideMargins) / waveBlockWidth).toInt()
            waveBlocksNumber = (audioDurationMs * numDisplayedBlocks / videoDurationMs).toInt()
            correctNumBlocks()
            // The content is all bars minus the trailing spacing plus both margins, and the part
            // beyond the view width is the scroll range. With spacing 2: 240*8 - 2 + 40 - 1000 =
            // 958. A capped bar count shrinks the range with it.
            widthScrollable = (waveBlocksNumber * waveBlockWidth - waveSpacing + sideMargins - width).toInt()
        }
        else {
            // Without extra audio the bars just fill the width between the margins and nothing
            // scrolls.
            waveBlocksNumber = ((width - sideMargins) / waveBlockWidth).toInt()
            correctNumBlocks()
            widthScrollable = 0
        }

        layoutListener?.onViewCalculated(waveBlocksNumber)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Every touch is consumed and the parent is kept from intercepting it, even when nothing
        // can scroll.
        parent.requestDisallowInterceptTouchEvent(true)

        if (widthScrollable > 0) {
            gestureDetector.onTouchEvent(event)
            // The detector runs first, so a fling on this ACTION_UP has already cleared hasScroll.
            // Only a plain drag is reported here; a fling is reported by computeScroll when it
            // stops.
            if (event.action == MotionEvent.ACTION_UP && hasScroll) {
                notifyTimeSelected(scrollX, true)
                hasScroll = false
            }
        }

        return true
    }

    override fun computeScroll() {
        // computeScrollOffset returns false once the scroller is finished or force-finished, so
        // the final report below happens only on the step that reaches the end.
        if (scroller.computeScrollOffset()) {
            scrollTo(scroller.currX, 0)

            timeChangeListener?.onTimelineScrolled(calculateScrolledTime(scroller.currX))

            if (scroller.isFinished) {
                notifyTimeSelected(scroller.currX, true)
            }

            postInvalidateOnAnimation()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawWave(canvas)
    }

    private fun drawWave(canvas: Canvas) {
        val path = Path()
        val rectBottom = (waveVerticalMargin + waveMaxHeight)

        val waveBlockWidth = waveWidth + waveSpacing
        // Counts the bars that fit in the width plus both margins, rounded up, so a partly visible
        // bar at the right edge is included.
        val numDisplayedBlocks = ceil((canvas.width + sideMargins) / waveBlockWidth).toInt()
        // First bar at or left of the visible area, found from scrollX less the left margin and
        // clamped at zero.
        val startIndex = max(((scrollX - selectionMargin) / waveBlockWidth).toInt(), 0)
        val endIndex = minOf(numDisplayedBlocks + startIndex, resampleData.size)

        var left = startIndex * waveBlockWidth + selectionMargin
        left = if (startIndex > 0) {
            // correct left offset when we start from any non-first index
            // in this case we need to ignore offset from waveSpacing at the end of the first block
            left - waveSpacing
        } else {
            left
        }
        var right = left + waveWidth

        // With no data nothing is drawn at all, not even the selection frame.
        val maxValue = resampleData.maxOrNull() ?: return

        for (index in startIndex until endIndex) {
            val value = resampleData[index]
            val percent = value / maxValue
            val heightCorrection = calculateWaveHeight(percent)

            // Bars are centred vertically in the band from waveVerticalMargin to rectBottom;
            // heightCorrection trims both ends equally.
            val rect = RectF(left, waveVerticalMargin + heightCorrection, right, rectBottom - heightCorrection)
            path.addRoundRect(
                rect,
                waveCorners,
                Path.Direction.CW
            )

            left = right + waveSpacing
            right = left + waveWidth
        }


        // Order matters: the frame fill goes under the bars, and the playback layer goes over
        // them.
        drawSelectionOverlay(canvas)
        canvas.drawPath(path, wavePaint)
        drawPlaybackOverlay(path, canvas)
    }

    private fun calculateWaveHeight(percent: Float): Float {
        // Returns the trim for each end. Percent 1 gives 0, which is the full max height; percent
        // 0 gives half the difference, which leaves the min height. Example: max 40, min 4 and
        // percent 0.5 give 9, so the bar is 22 high.
        val sideHeight: Float = waveMaxHeight - waveMinHeight
        return (sideHeight - sideHeight * percent) / 2
    }

    private fun drawPlaybackOverlay(path: Path, canvas: Canvas) {
        // The wave is drawn again in the playback color into an offscreen layer. The CLEAR rects
        // then erase it outside the played part before restore composites the layer over the plain
        // bars.
        canvas.saveLayer(RectF(scrollX.toFloat(), 0F, scrollX + canvas.width.toFloat(), canvas.height.toFloat()), playbackPaint)
        canvas.drawPath(path, playbackPaint)

        // mask the overlay color in left
        canvas.drawRect(scrollX.toFloat(), 0F, scrollX + selectionMargin, canvas.height.toFloat(), clearPaint)

        // mask the overlay color in right
        val playbackWidth = playbackPosition * (canvas.width - sideMargins)
        // Example: width 1000, side margins 40 and position 0.25 give 240, so the tint stays from
        // scrollX+20 to scrollX+260.
        canvas.drawRect(scrollX + selectionMargin + playbackWidth, 0F, scrollX + selectionMargin + canvas.width, canvas.height.toFloat(), clearPaint)
        canvas.restore()
    }

    private fun drawSelectionOverlay(canvas: Canvas) {
        // Insetting by the stroke width keeps the frame stroke, which is centred on the rect edge,
        // vertically inside the view.
        val rect = RectF(scrollX + selectionMargin, frameStrokeWidth, (scrollX + canvas.width - selectionMargin), canvas.height - frameStrokeWidth)
        val selectionPath = Path().apply {
            addRoundRect(rect, selectionCorners, Path.Direction.CW)
        }

        canvas.drawPath(selectionPath, selectionPaint)
        canvas.drawPath(selectionPath, selectionFramePaint)
    }

    private inner class MyGestureListener : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent): Boolean {
            // A touch that stops a fling reports the position here, because computeScroll stops
            // stepping once the scroller is force-finished.
            if (!scroller.isFinished) {
                scroller.forceFinished(true)

                postInvalidateOnAnimation()
                notifyTimeSelected(scrollX, true)
            }

            // hasScroll is still set here only if the previous drag ended with neither an
            // ACTION_UP nor a fling.
            if (hasScroll) {
                timeChangeListener?.onTimelineScrolled(calculateScrolledTime(scrollX))
            }

            return true
        }

        override fun onScroll(e1: MotionEvent?, e2: MotionEvent, distanceX: Float, distanceY: Float): Boolean {
            // distanceX is positive when the finger moves left, which moves the view toward later
            // times. The result is clamped to 0..widthScrollable below.
            var scrollX = (scrollX + distanceX).roundToInt()

            if (scrollX <= 0) {
                scrollX = 0
            }

            if (scrollX > widthScrollable) {
                scrollX = widthScrollable
            }

            scrollTo(scrollX, 0)

            timeChangeListener?.onTimelineScrolled(calculateScrolledTime(scrollX))

            hasScroll = true

            return true
        }

        override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
            scroller.forceFinished(true)
            // Velocity is negated because the scroll offset moves opposite to the finger; the
            // fling bounds match the drag clamp.
            scroller.fling(scrollX, 0, -velocityX.toInt(), 0, 0, widthScrollable, 0, 0)

            postInvalidateOnAnimation()

            // Cleared so the ACTION_UP check in onTouchEvent does not report the position a second
            // time.
            hasScroll = false

            return true
        }
    }

    private fun notifyTimeSelected(scrollX: Int, fromUser: Boolean) {
        // Stored before the listener is called, so later setPlaybackPosition calls measure from
        // this start.
        startOffsetMs = calculateScrolledTime(scrollX)
        timeChangeListener?.onTimeSelected(startOffsetMs, selectionDurationMs, fromUser)
    }

    private fun calculateScrolledTime(scrollX: Int): Long {
        // Linear map from 0..widthScrollable to 0..(longest - selection). Example: scrollX 479 of
        // 958 with a 10000 ms difference gives 5000 ms.
        return (scrollX / widthScrollable.toFloat() * (longestDurationMs - selectionDurationMs)).toLong()
    }

    private fun calculateScrollFromTime(time: Long): Int {
        val delta = longestDurationMs - selectionDurationMs

        // With equal durations there is no range, so the offset stays at the start.
        if (delta == 0L) {
            return 0
        }

        return (widthScrollable * time.toFloat() / delta).toInt()
    }

    private fun correctNumBlocks() {
        // Local copy so the public property is read once.
        val _numBlocksThreshold = numBlocksThreshold

        if (_numBlocksThreshold > 0) {
            waveBlocksNumber = minOf(_numBlocksThreshold, waveBlocksNumber)
        }
    }
}
