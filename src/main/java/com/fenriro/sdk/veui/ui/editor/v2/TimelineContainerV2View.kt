/*
 * Keeps one horizontal scroll offset, currentPosition in pixels, which finger drags, flings, child
 * requests through changePosition and player updates through setPlayerPosition all write. Each
 * frame dispatchDraw advances the Scroller and invalidates the clip row and the active lower row,
 * which read the offset and playhead back through the callbacks set in initViews, while
 * notifyPositionChanged turns pixels into milliseconds for the host. Nothing converts until the
 * clip row reports a scale through onTimeValueCalculated; until then no position is reported and
 * the trim frame is not laid out.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.ParcelUuid
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.animation.DecelerateInterpolator
import android.widget.Scroller
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.TimelineMode
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.databinding.NewViewMediaTimelineContainerBinding
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineAction
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineSingleView
import kotlin.math.abs
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * The v2 editor's timeline, as [com.fenriro.sdk.veui.ui.widget.timeline.TimelineContainerView]
 * is the v1 editor's: the clips of the playlist ([TimelineVideoContainerV2View]) over the rows of
 * timed effects, scrolled under a playhead fixed at the view's centre. In [TimelineMode.TRIM_VIDEO]
 * it shows one clip under a frame as long as the trim limit, and the position is the frame's
 * start on the clip.
 */
class TimelineContainerV2View @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    companion object {
        /**
         * Scales the fling velocity when the styled attribute is absent; e.g. 1000 px/s becomes
         * 1300.
         */
        private const val DEFAULT_SCROLL_SPEED_MULTIPLIER = 1.3f
        /**
         * Change in milliseconds that the current-time label must pass before it moves.
         */
        private const val FORMATTED_DURATION_STEP_MS = 100
        /**
         * Pixels the finger must move from ACTION_DOWN before the container takes the gesture from
         * its children.
         */
        private const val MOVE_THRESHOLD = 10
    }

    /**
     * Implemented by the host; with no callback set, labels are empty, limits fall back to 0, the
     * aspect to 1.25, and every report is dropped.
     */
    interface ActionCallback {
        /** Duration of the clips on the timeline, the bound for effects, in milliseconds. */
        val videoTimelineDurationMs: Long
        val aspectRatio: Float
        val maxEffectDurationMs: Long
        val minRangeDurationMs: Long get() = 0
        val minEffectDurationMs: Long get() = 0
        val supportsScale: Boolean get() = false
        val supportsTimePointers: Boolean get() = false

        fun getFormattedDuration(durationMs: Long): String
        fun onLoadThumbs(thumbParams: ThumbParams)

        /** The timeline's scale is known: [durationMs] is the duration that the view's width shows. */
        fun onTimelineDurationPrepared(durationMs: Long) {}
        fun onTimeValuesCalculated() {}
        /**
         * pauseVideo is true on every report from this view; fromUser is false only when a drag is
         * released or a fling or scroll animation ends.
         */
        fun onPositionChanged(positionMs: Long, pauseVideo: Boolean, fromUser: Boolean) {}
        fun onVideoRangeChanged(range: VideoRecordRange) {}
        fun onVideoRangeClicked(range: VideoRecordRange?) {}
        fun onVideoRangeLongClicked(range: VideoRecordRange) {}
        fun onTransitionClicked(transitionData: TransitionData) {}
        fun onActionStarted(action: TimelineAction, effect: TimedEffect?) {}
        fun onEffectChanged(effect: TimedEffect) {}
        fun changeEffectSelection(effect: TimedEffect?) {}
        fun onOutsideClick() {}
        fun onAddVideoClicked() {}
    }

    private val binding = NewViewMediaTimelineContainerBinding.inflate(LayoutInflater.from(context), this)

    var actionCallback: ActionCallback? = null

    /**
     * Switches the lower row, add button and trim overlay to the mode; set TRIM_VIDEO before
     * setTrimFrameVideoDuration, as the frame is laid out only in that mode.
     */
    var mode: TimelineMode = TimelineMode.MULTI
        set(value) {
            field = value
            binding.timelineSingleTimelineView.isVisible = value == TimelineMode.SINGLE
            binding.timelineEffectContainerView.isVisible = value == TimelineMode.MULTI
            binding.timelineAddVideo.isVisible = supportAddButton && value == TimelineMode.MULTI
            binding.durationsOverlayView.isVisible = value == TimelineMode.TRIM_VIDEO
            requestLayout()
        }

    /**
     * A null playlist is stored but not forwarded, so the clip row keeps the last one.
     */
    var videoPlaylist: VideoPlaylist? = null
        set(value) {
            field = value
            value?.let { binding.timelineVideoTimelineView.setVideoPlaylist(it) }
        }

    var shouldSetThumbsParamsDirectly: Boolean
        get() = binding.timelineVideoTimelineView.shouldSetThumbsParamsDirectly
        set(value) {
            binding.timelineVideoTimelineView.shouldSetThumbsParamsDirectly = value
        }

    /**
     * The interpolator shapes changePosition's startScroll animations; a fling follows the
     * Scroller's own deceleration.
     */
    private val scroller = Scroller(context, DecelerateInterpolator())
    /**
     * True while a finger drag moves the timeline; player updates are ignored meanwhile.
     */
    private var isScrolling = false
    /**
     * False while a fling or startScroll runs; dispatchDraw sets it back once and then sends the
     * final position with fromUser false.
     */
    private var isScrollerIdle = true
    private var isEnabledTouch = true
    private val scrollSpeedMultiplier: Float
    private val supportAddButton: Boolean
    private lateinit var detector: GestureDetector

    /**
     * Scroll offset in pixels from the timeline's start, kept within 0..maxPosition.
     */
    private var currentPosition = 0
    /**
     * The playhead's x, half the width; children draw the point at currentPosition there.
     */
    private var startPosition = 0
    private var initialPositionX = 0f
    /**
     * Last seen x; drag deltas are measured from it.
     */
    private var previousPositionX = 0f
    /**
     * Milliseconds shown by the current-time label.
     */
    private var lastVideoPos = 0L

    /** Pixels per millisecond of the timeline. */
    private var timeMsPerPixel = 0.0

    /** Trim mode: the frame's duration and the start it opens at, in milliseconds. */
    private var trimFrameDurationMs = 0L
    private var trimStartMs = 0L

    /**
     * In trim mode the frame's width is taken off so the frame cannot run past the clip: a 1000 px
     * clip row and a 300 px frame give 700, and a frame wider than the clips gives 0.
     */
    private val maxPosition: Int
        get() {
            val range = binding.timelineVideoTimelineView.imageAreaRange
            return if (mode == TimelineMode.TRIM_VIDEO) {
                (range - getPositionFromTime(trimFrameDurationMs)).coerceAtLeast(0)
            } else {
                range
            }
        }

    init {
        // Forced left-to-right, as the scroll math assumes x grows toward later times even in
        // right-to-left locales.
        setLayoutDirection(LAYOUT_DIRECTION_LTR)
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)
        scrollSpeedMultiplier = typedArray.getFloat(
            R.styleable.TimelineContainerView_timeline_scroll_speed_multiplier,
            DEFAULT_SCROLL_SPEED_MULTIPLIER
        )
        supportAddButton = typedArray.getBoolean(R.styleable.TimelineContainerView_timeline_supports_add_new_video, false)
        typedArray.recycle()
        initViews()
        detector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // Velocity is negated because a rightward swipe moves to earlier times: 1000 px/s
                // at 1.3 becomes -1300; x stays within 0..maxPosition.
                scroller.fling(currentPosition, 0, -(velocityX * scrollSpeedMultiplier).roundToInt(), 0, 0, maxPosition, 0, 10)
                isScrollerIdle = false
                // Invalidation starts the dispatchDraw loop that reads the fling.
                invalidate()
                return true
            }
        })
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        startPosition = w / 2
    }

    /**
     * Always true, so the container keeps getting the rest of a gesture even when its onTouchEvent
     * returned false for ACTION_DOWN.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Returning true here and in onTouchEvent swallows every event while touches are off;
        // children get none.
        if (!isEnabledTouch) return true
        // Children get the first say, the effect rows only in MULTI and before the clip row; an
        // event one of them handles stays with the children and does not update previousPositionX.
        if (mode == TimelineMode.MULTI && (binding.timelineEffectContainerView.onInterceptTouchEvent(event)
                || binding.timelineEffectContainerView.onTouchEvent(event))
            || binding.timelineVideoTimelineView.onInterceptTouchEvent(event)
            || binding.timelineVideoTimelineView.onTouchEvent(event)
        ) {
            return false
        }
        previousPositionX = event.x
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A down stops any fling or scroll animation, so the finger catches the timeline
                // where it is.
                scroller.forceFinished(true)
                isScrolling = false
                initialPositionX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Over 10 px from the down the gesture becomes a scroll and is taken from the
                // children; smaller moves leave taps to them.
                if (abs(event.x - initialPositionX) > MOVE_THRESHOLD) {
                    isScrolling = true
                    return true
                }
                return false
            }
            MotionEvent.ACTION_UP -> {
                val wasScrolling = isScrolling
                isScrolling = false
                // After a scroll the up is intercepted, so the child under the finger gets a
                // cancel, not a click.
                return wasScrolling
            }
        }
        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabledTouch) return true
        // Every event goes to the detector, which acts only on flings.
        detector.onTouchEvent(event)
        when (event.actionMasked) {
            // A touch down reports the current position with pauseVideo true before any move.
            MotionEvent.ACTION_DOWN -> notifyPositionChanged(true, true)
            MotionEvent.ACTION_MOVE -> {
                isScrolling = true
                // Dragging right lowers the position: from x 200 to 230 it drops by 30 px, clamped
                // to 0..maxPosition.
                currentPosition = (currentPosition - (event.x - previousPositionX).roundToInt()).coerceIn(0, maxPosition)
                notifyPositionChanged(true, true)
            }
            MotionEvent.ACTION_UP -> {
                isScrolling = false
                notifyPositionChanged(true, false)
            }
        }
        previousPositionX = event.x
        // False until a move, which the true from dispatchTouchEvent makes harmless.
        return isScrolling
    }

    override fun dispatchDraw(canvas: Canvas) {
        // computeScrollOffset advances a running fling or startScroll by one frame; the result is
        // clamped.
        if (scroller.computeScrollOffset()) {
            currentPosition = scroller.currX.coerceIn(0, maxPosition)
            notifyPositionChanged(true, true)
        } else if (!isScrollerIdle) {
            isScrollerIdle = true
            notifyPositionChanged(true, false)
        }
        // The clip row and lower rows read currentPosition through their callbacks, so they are
        // redrawn every frame.
        binding.timelineVideoTimelineView.invalidate()
        binding.timelineContainerCurrentDuration.text = getFormattedDuration(lastVideoPos)
        when (mode) {
            TimelineMode.SINGLE -> binding.timelineSingleTimelineView.invalidate()
            TimelineMode.MULTI -> binding.timelineEffectContainerView.invalidate()
            TimelineMode.TRIM_VIDEO -> {}
        }
        // Children are drawn last, after the position and labels are updated.
        super.dispatchDraw(canvas)
    }

    internal fun setTimelineViewProvider(provider: TimelineViewProvider) {
        binding.timelineEffectContainerView.timelineViewProvider = provider
    }

    fun setPlayerPosition(positionMs: Long) {
        // Player updates do not pull the timeline away from the finger, a fling or a clip drag.
        if (!isScrolling && isScrollerIdle && !binding.timelineVideoTimelineView.isDragInProgress()) {
            // The label takes the player's exact time, with no 100 ms step.
            currentPosition = getPositionFromTime(positionMs).coerceAtMost(maxPosition)
            lastVideoPos = positionMs
            invalidate()
        }
    }

    fun setSelectedRange(range: VideoRecordRange?) {
        binding.timelineVideoTimelineView.selectVideo(range)
    }

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        binding.timelineVideoTimelineView.setThumbsMeta(meta)
    }

    fun setThumbs(data: Map<ParcelUuid, List<Bitmap>>) {
        binding.timelineVideoTimelineView.setThumbs(data)
    }

    /** Shows the total duration; one that breaks the editor's limits shows as not valid. */
    fun updateTotalDuration(durationMs: Long, isValid: Boolean) {
        binding.timelineContainerTotalDuration.text = getFormattedDuration(durationMs)
        // Activated marks an invalid total for the view's state styling.
        binding.timelineContainerTotalDuration.isActivated = !isValid
    }

    fun setEffects(effects: List<TimedEffect>, durationHelper: DurationHelper?) {
        binding.timelineEffectContainerView.setEffects(effects, durationHelper)
    }

    fun setSelectedEffect(effect: TimedEffect?) {
        binding.timelineEffectContainerView.setSelectedEffect(effect)
    }

    fun setTimelineCount(count: Int) {
        binding.timelineEffectContainerView.timelineCount = count
    }

    fun setMaxVisibleTimelineCount(count: Int) {
        binding.timelineEffectContainerView.maxVisibleTimelineCount = count
    }

    fun setTransitionsEnabled(enabled: Boolean) {
        binding.timelineVideoTimelineView.enableTransitions(enabled)
    }

    fun enableTransition(transition: TransitionData, enabled: Boolean) {
        binding.timelineVideoTimelineView.enableTransition(transition, enabled)
    }

    /** Shows whether a clip can be added now; the add button stays, greyed when it can't. */
    fun availableToAddNewSources(available: Boolean) {
        binding.timelineAddVideo.isActivated = available
    }

    /** Shows or hides the button that adds clips from the gallery. */
    fun allowGallerySources(allow: Boolean) {
        binding.timelineAddVideo.isVisible = supportAddButton && allow && mode == TimelineMode.MULTI
    }

    /** Dims the timeline while a sheet edits something else. */
    fun showDimmedArea(show: Boolean) {
        binding.dimmedArea.isVisible = show
    }

    fun enableTouches(enable: Boolean) {
        isEnabledTouch = enable
    }

    /** Trim mode: the frame of [limitDurationMs] starts at [startMs] of the clip. */
    fun setTrimFrameVideoDuration(limitDurationMs: Long, startMs: Long) {
        trimFrameDurationMs = limitDurationMs
        trimStartMs = startMs
        // Does nothing until the scale is known; onTimeValueCalculated lays the frame out again
        // then.
        updateTrimFrame()
    }

    private fun updateTrimFrame() {
        if (mode != TimelineMode.TRIM_VIDEO || timeMsPerPixel == 0.0) return
        // The overlay's width is the frame duration at the current scale, e.g. 15000 ms at 0.04
        // px/ms is 600 px.
        binding.durationsOverlayView.updateLayoutParams { width = getPositionFromTime(trimFrameDurationMs) }
        // Clamped with the frame-aware maxPosition, so the whole frame stays on the clip.
        currentPosition = getPositionFromTime(trimStartMs).coerceIn(0, maxPosition)
        lastVideoPos = trimStartMs
        invalidate()
    }

    /**
     * e.g. 12000 ms at 0.05 px/ms is 600 px.
     */
    private fun getPositionFromTime(positionMs: Long): Int = (positionMs * timeMsPerPixel).roundToInt()

    /**
     * Empty when no host is set.
     */
    private fun getFormattedDuration(durationMs: Long): String =
        actionCallback?.getFormattedDuration(durationMs) ?: ""

    /**
     * Animates by offset pixels from where the timeline is now, cancelling any fling first;
     * dispatchDraw runs the animation and clamps its end.
     */
    private fun changePosition(offset: Int) {
        scroller.forceFinished(true)
        scroller.startScroll(currentPosition, 0, offset, 0)
        isScrollerIdle = false
        invalidate()
    }

    private fun notifyPositionChanged(pauseVideo: Boolean, fromUser: Boolean) {
        // Before the scale arrives there is no pixel-to-time mapping, so nothing is reported.
        if (timeMsPerPixel == 0.0) return
        // e.g. 600 px at 0.05 px/ms is 12000 ms.
        val videoPos = (currentPosition / timeMsPerPixel).roundToLong()
        // The label moves only in steps over 100 ms, so it does not flicker; the host gets the
        // exact position.
        if (abs(videoPos - lastVideoPos) > FORMATTED_DURATION_STEP_MS) {
            lastVideoPos = videoPos
        }
        invalidate()
        actionCallback?.onPositionChanged(videoPos, pauseVideo, fromUser)
    }

    private fun initViews() {
        // The clip row gets its positions from this view and sends clicks, drags, scale and
        // thumbnail requests on to the host.
        binding.timelineVideoTimelineView.actionCallback = object : TimelineVideoContainerV2View.ActionCallback {
            override fun getStartPosition(): Int = this@TimelineContainerV2View.startPosition

            override fun getCurrentPosition(): Int = this@TimelineContainerV2View.currentPosition

            override fun getMinRangeDurationMs(): Long = actionCallback?.minRangeDurationMs ?: 0

            override fun getAspectRatio(): Float = actionCallback?.aspectRatio ?: 1.25f

            override fun onVideoRangeClicked(range: VideoRecordRange?) {
                actionCallback?.onVideoRangeClicked(range)
            }

            override fun onVideoRangeLongClicked(range: VideoRecordRange) {
                actionCallback?.onVideoRangeLongClicked(range)
            }

            override fun onVideoRangeChanged(range: VideoRecordRange) {
                actionCallback?.onVideoRangeChanged(range)
            }

            override fun changePosition(offset: Int) {
                this@TimelineContainerV2View.changePosition(offset)
            }

            // A clip drag is reported as VIDEO_DRAG with no effect; setPlayerPosition ignores the
            // player while the row reports a drag in progress.
            override fun onDragActionStarted() {
                actionCallback?.onActionStarted(TimelineAction.VIDEO_DRAG, null)
            }

            // Keeps the frame under the playhead when the scale changes: positions are pixels,
            // so the position grows by the ratio of the new scale to the old one.
            override fun onTimeValueCalculated(msPerPixel: Double) {
                if (timeMsPerPixel != 0.0) {
                    currentPosition = (currentPosition * msPerPixel / timeMsPerPixel).roundToInt()
                }
                timeMsPerPixel = msPerPixel
                binding.timelineEffectContainerView.setTimeMsPerPixel(msPerPixel)
                // Visible duration is the width over pixels per ms: 1080 px at 0.05 is 21600 ms.
                actionCallback?.onTimelineDurationPrepared((width / msPerPixel).roundToLong())
                // The trim frame is laid out at the new scale before the host hears that time
                // values are ready.
                updateTrimFrame()
                actionCallback?.onTimeValuesCalculated()
                invalidate()
            }

            override fun getFormattedDuration(durationMs: Long): String =
                this@TimelineContainerV2View.getFormattedDuration(durationMs)

            override fun onLoadThumbs(thumbParams: ThumbParams) {
                actionCallback?.onLoadThumbs(thumbParams)
            }

            override fun onTransitionIconClicked(transitionData: TransitionData) {
                actionCallback?.onTransitionClicked(transitionData)
            }
        }

        binding.timelineEffectContainerView.editorV2 = true
        // The effect rows read positions and limits from here and send changes on to the host;
        // count increments, shadows, immediate updates and recalculation are turned off.
        binding.timelineEffectContainerView.actionCallback = object : TimelineEffectsContainerView.ActionCallback {
            override fun onOutsideClick() {
                actionCallback?.onOutsideClick()
            }

            override fun getMaxPosition(): Int = this@TimelineContainerV2View.maxPosition

            override fun getStartPosition(): Int = this@TimelineContainerV2View.startPosition

            override fun getCurrentPosition(): Int = this@TimelineContainerV2View.currentPosition

            override fun getSupportsTimePointers(): Boolean = actionCallback?.supportsTimePointers ?: false

            override fun getSupportsTimelineCountIncrement(): Boolean = false

            override fun getMinEffectDurationMs(): Long = actionCallback?.minEffectDurationMs ?: 0

            override fun getMaxEffectDurationMs(): Long = actionCallback?.maxEffectDurationMs ?: 0

            override fun getVideoTimelineDurationMs(): Long = actionCallback?.videoTimelineDurationMs ?: 0

            override fun onEffectChanged(effect: TimedEffect) {
                actionCallback?.onEffectChanged(effect)
            }

            override fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean = false

            override fun recalculateEffect(effect: TimedEffect): TimedEffect? = null

            override fun switchEffectSelection(effect: TimedEffect?) {
                actionCallback?.changeEffectSelection(effect)
            }

            override fun onDragActionStarted(mode: TimelineEffectsContainerView.DragMode?, effect: TimedEffect?) {
                actionCallback?.onActionStarted(TimelineAction.EFFECT_DRAG, effect)
            }

            override fun changePosition(offset: Int) {
                this@TimelineContainerV2View.changePosition(offset)
            }

            override fun changeShadowVisibility(topVisible: Boolean, bottomVisible: Boolean) {}

            override fun changeIncrementCountShadowVisibility(topVisible: Boolean, bottomVisible: Boolean) {
                // INVISIBLE keeps the indicators' space, so the rows do not shift.
                binding.timelineEffectContainerTopIncrementIndicatorView.visibility = if (topVisible) View.VISIBLE else View.INVISIBLE
                binding.timelineEffectContainerBottomIncrementIndicatorView.visibility = if (bottomVisible) View.VISIBLE else View.INVISIBLE
            }

            override fun incrementTimelineCount(topIncrement: Boolean) {}
        }

        binding.timelineSingleTimelineView.actionCallback = object : TimelineSingleView.ActionCallback {
            override val currentPosition: Int get() = this@TimelineContainerV2View.currentPosition

            override val startPosition: Int get() = this@TimelineContainerV2View.startPosition

            override val maxPosition: Int get() = this@TimelineContainerV2View.maxPosition
        }

        binding.timelineAddVideo.apply {
            // Starts from the styled attribute alone; the mode setter and allowGallerySources also
            // require MULTI.
            isVisible = supportAddButton
            setOneFirePerIntervalClickListener { actionCallback?.onAddVideoClicked() }
        }
        // A tap on the bottom strip reports a click with no range.
        binding.timelineContainerBottomTouchLine.setOneFirePerIntervalClickListener {
            actionCallback?.onVideoRangeClicked(null)
        }
        // The trim overlay and the dim start hidden; the mode setter and showDimmedArea show them.
        binding.durationsOverlayView.isVisible = false
        binding.dimmedArea.isVisible = false
    }
}
