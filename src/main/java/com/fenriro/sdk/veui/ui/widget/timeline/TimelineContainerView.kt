/*
 * Hosts a horizontally scrolling video editor timeline. A pixel offset, currentPosition, runs from
 * 0 to maxPosition and is drawn relative to a fixed playhead at startPosition, half the view
 * width. Touch drags, flings, pinch-scaling and child-requested jumps all change that offset. A
 * draw pass advances any scroller animation, converts the offset to milliseconds through
 * timeMsPerPixel and reports it to ActionCallback. Player updates go the other way through
 * setPlayerPosition, but only while no user scroll, fling or video drag is active. The child
 * timeline views read the shared offsets through anonymous callbacks built in initViews, and they
 * forward clicks, drags and edits to the single external actionCallback.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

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
import com.fenriro.sdk.core.ui.gestures.ScaleGestureDetector
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.TimelineMode
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.databinding.ViewMediaTimelineContainerBinding
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.properties.Delegates

class TimelineContainerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attr, defStyle) {

    companion object {
        /**
         * Default for the timeline_scroll_speed_multiplier attribute, applied to fling velocity.
         */
        private const val DEFAULT_SCROLL_SPEED_MULTIPLIER = 1.3f
        /**
         * Spare width given to the current-duration label beyond its measured text width.
         */
        private const val APPROXIMATE_WIDTH_MULTIPLIER = 1.5f
        /**
         * The current-duration label only moves to a new time when it differs from the last shown
         * time by more than this many milliseconds.
         */
        private const val FORMATTED_DURATION_STEP_MS = 100

        /**
         * Minimum change in the raw gesture scale before a new timeline scale is applied.
         */
        private const val SCALE_THRESHOLD = 0.005

        /**
         * Bounds for the cumulative timeline scale across all pinch gestures.
         */
        private val TIMELINE_SCALE_RANGE = 0.1f..5f

        /**
         * Horizontal distance in touch-event x units that a finger must travel from ACTION_DOWN
         * before the container takes over the gesture as a scroll.
         */
        const val MOVE_THRESHOLD = 10

    }

    /**
     * Host-side hooks. Only onLoadThumbs, getFormattedDuration and aspectRatio must be
     * implemented; every other member has a no-op or neutral default.
     */
    interface ActionCallback {
        fun onLoadThumbs(thumbParams: ThumbParams)
        fun getFormattedDuration(durationMs: Long) : String?

        val aspectRatio : Float

        fun onPositionChanged(positionMs: Long, pauseVideo : Boolean, fromUser: Boolean) {}
        fun onTimelineDurationChanged(durationMs : Long) {}
        fun onEffectChanged(effect: TimedEffect) {}

        fun onVideoRangeClicked(range: VideoRecordRange?) {}
        fun onVideoRangeLongClicked(range: VideoRecordRange) {}
        fun onVideoRangeChanged(range: VideoRecordRange) {}

        fun onTransitionClicked(data : TransitionData) {}

        fun changeEffectSelection(effect: TimedEffect?) {}
        fun recalculateEffect(effect: TimedEffect) : TimedEffect? = null

        val minRangeDurationMs : Long get() = 0
        val minEffectDurationMs : Long get() = 0

        val supportsScale : Boolean get() = false
        fun incrementTimelineCount(topIncrement: Boolean) {}
        val supportsTimelineCountIncrement : Boolean get() = false
        val supportsTimePointers : Boolean get() = false

        fun onAddVideoClicked() {}
        fun shouldUpdateEffectViewImmediately(effect : TimedEffect) : Boolean = false
        fun onActionStarted(action: TimelineAction) {}
    }

    private val binding = ViewMediaTimelineContainerBinding.inflate(LayoutInflater.from(context), this)
    var actionCallback: ActionCallback? = null

    private val scroller: Scroller = Scroller(context, DecelerateInterpolator())
    private var isScrolling = false
    private var isScrollerIdle: Boolean = true
    private val scrollSpeedMultiplier: Float
    private val supportAddButton: Boolean

    /**
     * Pinch handler; it only receives events when actionCallback reports supportsScale.
     */
    private val scaleDetector = ScaleGestureDetector(object : ScaleGestureDetector.ActionCallback {
        // Scale last pushed to the video timeline.
        private var currentScale: Float = 1f
        // Scale reached when the previous pinch ended; each new pinch multiplies from it, so zoom
        // accumulates across gestures.
        private var previousActionScale: Float = 1f
        // Raw gesture scale at the last applied step, used for the threshold comparison.
        private var previousStepScale: Float = 1f

        override fun onStart() {
            binding.timelineVideoTimelineView.onScaleStarted()
            actionCallback?.onActionStarted(TimelineAction.SCALE)
        }

        override fun onScale(scale: Float) {
            // Example: previousActionScale 2.0 and raw scale 1.5 give 3.0; raw scale 3.0 would
            // give 6.0, clamped to 5.0.
            if (abs(scale - previousStepScale) > SCALE_THRESHOLD) {
                currentScale = (scale * previousActionScale).coerceIn(TIMELINE_SCALE_RANGE)
                binding.timelineVideoTimelineView.setScale(currentScale)

                previousStepScale = scale
            }
        }

        override fun onEnd() {
            // Stores the final clamped value so the next gesture continues from the on-screen zoom
            // rather than the unclamped product.
            previousActionScale = currentScale
            binding.timelineVideoTimelineView.onScaleFinished()
        }

    })

    /**
     * Assigned in initTouchListener during init, before any touch event can reach onTouchEvent.
     */
    private lateinit var detector : GestureDetector

    /**
     * Scroll offset in pixels, kept within 0..maxPosition by each touch, scroller and player
     * update.
     */
    private var currentPosition: Int = 0
    /**
     * Playhead x, half the view width; set in onSizeChanged.
     */
    private var startPosition: Int = 0
    private val maxPosition: Int
        get() = binding.timelineVideoTimelineView.imageAreaRange

    var shouldSetThumbsParamsDirectly : Boolean
        get() = binding.timelineVideoTimelineView.shouldSetThumbsParamsDirectly
        set(value) {
            binding.timelineVideoTimelineView.shouldSetThumbsParamsDirectly = value
        }


    // Number of pixels per millisecond on the timeline
    private var timeMsPerPixel: Double by Delegates.observable(0.0) { _, _, newValue ->
        actionCallback?.onTimelineDurationChanged((width / newValue).roundToLong())
    }
    /**
     * Last time in ms shown in the current-duration label; it only changes in steps above
     * FORMATTED_DURATION_STEP_MS or through setPlayerPosition.
     */
    private var lastVideoPos: Long = 0

    /**
     * Set while a pinch is active so that the following two-pointer ACTION_POINTER_UP can be
     * handled without a scroll jump.
     */
    private var isScaleGestureWasInProgress = false

    private val videoVolumeStartMargin: Int

    var mode: TimelineMode = TimelineMode.MULTI
        set(value) {
            field = value
            // SINGLE shows the single-effect view and hides the effect container; MULTI and
            // TRIM_VIDEO both show the effect container.
            val isSingle = field == TimelineMode.SINGLE
            binding.timelineSingleTimelineView.isVisible = isSingle
            binding.timelineEffectContainerView.isVisible = !isSingle
            requestLayout()
        }
    var isEnabledTouch = true
    private var initialPositionX: Float = 0f
    private var previousPositionX: Float = 0f

    init {
        videoVolumeStartMargin = context.resources.getDimensionPixelSize(R.dimen.timeline_video_volume_outer_margin)

        // Forced LTR so that increasing x always means moving toward later times, which the
        // position arithmetic relies on whatever the locale.
        setLayoutDirection(LAYOUT_DIRECTION_LTR)

        val typedArray = context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)

        scrollSpeedMultiplier = typedArray.getFloat(R.styleable.TimelineContainerView_timeline_scroll_speed_multiplier, DEFAULT_SCROLL_SPEED_MULTIPLIER)
        supportAddButton = typedArray.getBoolean(R.styleable.TimelineContainerView_timeline_supports_add_new_video, false)

        typedArray.recycle()
        // initViews wires child callbacks before initTouchListener creates the detector; both must
        // finish before any event arrives.
        initViews()
        initTouchListener()
    }


    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The playhead stays centred, so the timeline content starts at mid-width when
        // currentPosition is 0.
        startPosition = w / 2
    }

    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // Returning true regardless of what the children or onTouchEvent did keeps the rest of the
        // gesture coming to this container after ACTION_DOWN.
        super.dispatchTouchEvent(ev)
        return true
    }

    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        // Intercepting while touch is disabled sends nothing to children, and onTouchEvent then
        // consumes the event without acting on it.
        if (!isEnabledTouch) {
            return true
        }

        if (actionCallback?.supportsScale == true) {
            scaleDetector.onTouchEvent(event)
        }
        if (scaleDetector.isInProgress) {
            return true
        }

        // Each child is offered the event first. If any of them claims it, the container does not
        // intercept, so effect and range drags take priority over scrolling.
        if (binding.timelineEffectContainerView.onInterceptTouchEvent(event)
            || binding.timelineEffectContainerView.onTouchEvent(event)
            || binding.timelineVideoTimelineView.onInterceptTouchEvent(event)
            || binding.timelineVideoTimelineView.onTouchEvent(event)
        ) {
            return false
        }

        // Recorded on every event that reaches the gesture logic, so the first delta in
        // onTouchEvent after an intercept is measured from here.
        previousPositionX = event.x

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new touch stops any running fling or animated jump at its current offset.
                scroller.forceFinished(true)
                isScrolling = false
                initialPositionX = event.x
            }
            MotionEvent.ACTION_MOVE -> {
                // Example: down at x=100; moving to x=105 leaves the event with the children,
                // while x=111 starts a container scroll.
                if (abs(event.x - initialPositionX) > MOVE_THRESHOLD) {
                    isScrolling = true
                    return true
                } else {
                    return false
                }
            }
            MotionEvent.ACTION_UP -> {
                // Intercepting ACTION_UP after a scroll keeps children from treating the end of
                // the scroll as a tap.
                if (isScrolling) {
                    isScrolling = false
                    return true
                } else {
                    return false
                }
            }
        }

        return false
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (!isEnabledTouch) {
            return true
        }
        if (actionCallback?.supportsScale == true) {
            scaleDetector.onTouchEvent(event)
        }
        if (scaleDetector.isInProgress) {
            isScaleGestureWasInProgress = true
            return true
        }

        // When one of two pinch fingers lifts, actionIndex is the leaving pointer and (actionIndex
        // + 1) % 2 is the one staying. Resuming from its x keeps the first move after a pinch from
        // jumping by the distance between the fingers.
        if (isScaleGestureWasInProgress && event.actionMasked == MotionEvent.ACTION_POINTER_UP && event.pointerCount == 2) {
            isScaleGestureWasInProgress = false
            previousPositionX = event.getX((event.actionIndex + 1) % 2)
            return true
        }

        // Fed every event so that onFling can start a scroller animation when a fast ACTION_UP
        // arrives.
        detector.onTouchEvent(event)

        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                notifyPositionChanged(true, true)
            }
            MotionEvent.ACTION_MOVE -> {
                isScrolling = true
                // Dragging right lowers the offset and shows earlier time. Example: previous x
                // 200, x 230, offset 500 becomes 470.
                currentPosition -= (event.x - previousPositionX).roundToInt()
                currentPosition = min(max(currentPosition, 0), maxPosition)
                notifyPositionChanged(true, true)
            }
            MotionEvent.ACTION_UP -> {
                isScrolling = false
                // fromUser is false on release; while the scroller is idle this is the final
                // position report for the drag.
                notifyPositionChanged(true, false)
            }
        }
        previousPositionX = event.x
        // Returns true only during a drag, so a tap without movement is not consumed here.
        return isScrolling
    }


    override fun dispatchDraw(canvas: Canvas) {
        // Each frame of a fling or animated jump is applied here. notifyPositionChanged
        // invalidates, which schedules the next draw until the scroller finishes.
        if (scroller.computeScrollOffset()) {
            currentPosition = min(max(scroller.currX, 0), maxPosition)
            notifyPositionChanged(true, true)
        } else if (!isScrollerIdle) {
            // On the first frame after an animation ends, a closing report with fromUser false is
            // sent once.
            isScrollerIdle = true
            notifyPositionChanged(true, false)
        }
        binding.timelineVideoTimelineView.invalidate()
        binding.timelineContainerCurrentDuration.text = getFormattedDuration(lastVideoPos)
        when (mode) {
            TimelineMode.SINGLE -> binding.timelineSingleTimelineView.invalidate()
            TimelineMode.MULTI -> binding.timelineEffectContainerView.invalidate()
            // No child view is invalidated in trim mode.
            TimelineMode.TRIM_VIDEO -> {}
        }
        updateVideoVolumeViewPos()
        super.dispatchDraw(canvas)
    }

    fun supportsTransitions(supports: Boolean) {
        binding.timelineVideoTimelineView.supportsTransitions(supports)
    }

    fun setSupportsGallery(supportsGallery: Boolean) {
        // The add button needs both the XML attribute and this runtime flag.
        binding.timelineAddVideo.isVisible = supportAddButton && supportsGallery
    }

    internal fun setTimelineViewProvider(provider: TimelineViewProvider) {
        binding.timelineEffectContainerView.timelineViewProvider = provider
    }

    fun setPlayerPosition(positionMs: Long) {
        // Player updates are dropped while the user drags, a fling or jump is running, or a video
        // range is dragged, so playback does not pull the timeline away from the finger.
        if (!isScrolling && isScrollerIdle && !binding.timelineVideoTimelineView.isDragInProgress) {
            // Only the upper bound is clamped here; negative positionMs would give a negative
            // offset.
            currentPosition = min(getPositionFromTime(positionMs.toInt()), maxPosition)
            lastVideoPos = positionMs
            updateViews()
        }
    }

    fun setVideoRanges(ranges: List<VideoRecordRange>, transitions : List<TransitionData> = emptyList()) {
        binding.timelineVideoTimelineView.setVideoRanges(ranges, transitions)
    }

    fun setSelectedRange(range: VideoRecordRange?) {
        binding.timelineVideoTimelineView.setSelectedRange(range)
    }

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        binding.timelineVideoTimelineView.setThumbsMeta(meta)
        // Resized after each meta update because the new thumbs meta can change the layout the
        // label's width depends on.
        setupWidthForTimelineCurrentPos()
    }

    /**
     * Sets the width of the current duration label to its measured text width
     * scaled by [APPROXIMATE_WIDTH_MULTIPLIER]
     */
    private fun setupWidthForTimelineCurrentPos() {
        binding.timelineContainerCurrentDuration.apply {
            text = getFormattedDuration(currentPosition.toLong())
            measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED)
            updateLayoutParams {
                // The width is fixed here, so later text changes in dispatchDraw do not resize the
                // label; the multiplier leaves spare room for longer strings.
                width = (measuredWidth * APPROXIMATE_WIDTH_MULTIPLIER).roundToInt()
            }
        }
    }

    fun updateTotalDuration(durationMs: Long) {
        binding.timelineContainerTotalDuration.apply {
            text = getFormattedDuration(durationMs)
        }
    }

    fun submitEffectList(trackList: List<TimedEffect>) {
        binding.timelineEffectContainerView.setEffects(trackList)
    }

    fun setThumbs(data : Map<ParcelUuid, List<Bitmap>>) {
        binding.timelineVideoTimelineView.setThumbs(data)
    }

    fun setSelectedEffect(effect: TimedEffect?) {
        binding.timelineEffectContainerView.setSelectedEffect(effect)
    }

    fun startApplyingEffect(positionMs: Int) {
        binding.timelineSingleTimelineView.startApplying(getPositionFromTime(positionMs))
    }

    fun stopApplyingEffect(positionMs: Int) {
        binding.timelineSingleTimelineView.stopApplying(getPositionFromTime(positionMs))
    }

    fun removeLastAppliedEffect() {
        binding.timelineSingleTimelineView.removeLastEffect()
    }

    fun setTimelineCount(count: Int) {
        binding.timelineEffectContainerView.timelineCount = count
    }

    fun setMaxVisibleTimelineCount(count: Int) {
        binding.timelineEffectContainerView.maxVisibleTimelineCount = count
    }

    fun setVideoVolumeString(volume: String) {
        binding.videoVolumeView.setVolumeText(volume)
    }

    fun showVideoVolume(show: Boolean) {
        binding.videoVolumeView.isVisible = show
    }

    fun availableToAddNewSources(available: Boolean) {
        binding.timelineAddVideo.isActivated = available
    }

    private fun updateVideoVolumeViewPos() {
        // Tracks the start of the timeline content. At offset 0 the view sits at the playhead plus
        // the margin and moves left as the offset grows.
        binding.videoVolumeView.x = (startPosition - currentPosition + videoVolumeStartMargin).toFloat()
    }

    fun forceFinishOfScroll() {
        // Marking the scroller idle here means dispatchDraw skips the closing fromUser false
        // report for the stopped animation.
        scroller.forceFinished(true)
        isScrollerIdle = true
    }

    private fun getPositionFromTime(positionMs: Int): Int {
        // Converts ms to a pixel offset. Example: at 0.1, 3000 ms maps to 300 px. Until a scale is
        // reported the value is 0.0, so every time maps to 0.
        return (positionMs * timeMsPerPixel).roundToInt()
    }

    private fun initViews() {
        binding.timelineVideoTimelineView.actionCallback = object : TimelineVideoContainerView.ActionCallback {
            override val startPosition: Int get() {
                return this@TimelineContainerView.startPosition
            }

            override val currentPosition: Int get() {
                return this@TimelineContainerView.currentPosition
            }

            override val minRangeDurationMs: Long get() {
                return actionCallback?.minRangeDurationMs ?: 0
            }

            override val aspectRatio: Float get() {
                // Fallback ratio used when no host callback is attached.
                return actionCallback?.aspectRatio ?: 1.25f
            }

            override fun onVideoRangeClicked(range: VideoRecordRange?) {
                this@TimelineContainerView.actionCallback?.onVideoRangeClicked(range)
            }

            override fun onVideoRangeLongClicked(range: VideoRecordRange) {
                this@TimelineContainerView.actionCallback?.onVideoRangeLongClicked(range)
            }

            override fun onVideoRangeChanged(range: VideoRecordRange) {
                this@TimelineContainerView.actionCallback?.onVideoRangeChanged(range)
            }

            // Animates from the current offset by offset pixels with the scroller's default
            // duration, replacing any running animation; dispatchDraw then applies each frame.
            override fun changePosition(offset: Int) {
                scroller.forceFinished(true)
                scroller.startScroll(currentPosition, 0, offset, 0)
                isScrollerIdle = false
                invalidate()
            }

            override fun onDragActionStarted() {
                this@TimelineContainerView.actionCallback?.onActionStarted(TimelineAction.VIDEO_DRAG)
            }

            // Fractional pixel offset carried over between scale updates
            private var positionOffsetRemainder = 0.0
            // Rescales the offset so the time under the playhead stays the same. Example: offset
            // 300 at 0.1 with a new value of 0.2 gives pixelOffset 300, so the offset becomes 600
            // and still means 3000 ms.
            override fun onTimeValueCalculated(msPerPixel: Double) {
                // Nothing is adjusted on the first report, when there is no previous scale to
                // compare.
                val px = if (timeMsPerPixel == 0.0) {
                    0
                } else {
                    val pixelOffset = positionOffsetRemainder + currentPosition * ((msPerPixel / timeMsPerPixel) - 1)
                    // toInt truncates, and the dropped fraction is added on the next call, so
                    // repeated small zoom steps do not drift. Example: 100.7 moves 100 px and
                    // carries 0.7.
                    pixelOffset.toInt().apply {
                        positionOffsetRemainder = pixelOffset - this
                    }
                }
                timeMsPerPixel = msPerPixel
                binding.timelineEffectContainerView.setTimeMsPerPixel(msPerPixel)
                // Not clamped to maxPosition; the next touch or scroller update brings it back
                // into range.
                this@TimelineContainerView.currentPosition += px
                invalidate()
            }

            // Same empty-string fallback as the container's own getFormattedDuration.
            override fun getFormattedDuration(durationMs: Long): String =
                this@TimelineContainerView.actionCallback?.getFormattedDuration(durationMs) ?: ""

            override fun onLoadThumbs(thumbParams: ThumbParams) {
                this@TimelineContainerView.actionCallback?.onLoadThumbs(thumbParams)
            }

            override fun onTransitionIconClicked(transitionData: TransitionData) {
                this@TimelineContainerView.actionCallback?.onTransitionClicked(transitionData)
            }
        }

        binding.timelineEffectContainerView.apply {
            actionCallback = object : TimelineEffectsContainerView.ActionCallback {
                override fun onOutsideClick() {}

                // The effect container reads the live scroll state through these getters, so it
                // always uses the current offset, playhead and range.
                override fun getMaxPosition(): Int = this@TimelineContainerView.maxPosition

                override fun getStartPosition(): Int = this@TimelineContainerView.startPosition

                override fun getCurrentPosition(): Int = this@TimelineContainerView.currentPosition

                override fun getSupportsTimePointers(): Boolean =
                    this@TimelineContainerView.actionCallback?.supportsTimePointers ?: false

                override fun getSupportsTimelineCountIncrement(): Boolean =
                    this@TimelineContainerView.actionCallback?.supportsTimelineCountIncrement ?: false

                override fun getMinEffectDurationMs(): Long =
                    this@TimelineContainerView.actionCallback?.minEffectDurationMs ?: 0

                // No upper limit is imposed on effect length from this container.
                override fun getMaxEffectDurationMs(): Long = Long.MAX_VALUE

                override fun getVideoTimelineDurationMs(): Long {
                    return 0
                }

                override fun onEffectChanged(effect: TimedEffect) {
                    this@TimelineContainerView.actionCallback?.onEffectChanged(effect)
                }

                override fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean =
                    this@TimelineContainerView.actionCallback?.shouldUpdateEffectViewImmediately(effect) ?: false


                override fun recalculateEffect(effect: TimedEffect): TimedEffect? {
                    return this@TimelineContainerView.actionCallback?.recalculateEffect(effect)
                }

                override fun switchEffectSelection(effect: TimedEffect?) {
                    this@TimelineContainerView.actionCallback?.changeEffectSelection(effect)
                }

                override fun onDragActionStarted(mode: TimelineEffectsContainerView.DragMode?, effect: TimedEffect?) {
                    this@TimelineContainerView.actionCallback?.onActionStarted(TimelineAction.EFFECT_DRAG)
                }

                // Same animated jump as the video timeline's changePosition, driven through the
                // shared scroller.
                override fun changePosition(offset: Int) {
                    this@TimelineContainerView.scroller.forceFinished(true)
                    this@TimelineContainerView.scroller.startScroll(currentPosition, 0, offset, 0)
                    this@TimelineContainerView.isScrollerIdle = false
                    this@TimelineContainerView.invalidate()
                }

                override fun changeShadowVisibility(topVisible: Boolean, bottomVisible: Boolean) {
                    // INVISIBLE rather than GONE, so toggling the shadows does not change the
                    // layout.
                    this@TimelineContainerView.binding.timelineEffectContainerTopShadowView.visibility = if (topVisible) View.VISIBLE else View.INVISIBLE
                    this@TimelineContainerView.binding.timelineEffectContainerBottomShadowView.visibility = if (bottomVisible) View.VISIBLE else View.INVISIBLE
                }

                override fun changeIncrementCountShadowVisibility(topVisible: Boolean, bottomVisible: Boolean) {
                    this@TimelineContainerView.binding.timelineEffectContainerTopIncrementIndicatorView.visibility = if (topVisible) View.VISIBLE else View.INVISIBLE
                    this@TimelineContainerView.binding.timelineEffectContainerBottomIncrementIndicatorView.visibility = if (bottomVisible) View.VISIBLE else View.INVISIBLE
                }

                override fun incrementTimelineCount(topIncrement: Boolean) {
                    this@TimelineContainerView.actionCallback?.incrementTimelineCount(topIncrement)
                }

            }
        }

        // Gives the single-effect view read-only access to the shared offsets.
        binding.timelineSingleTimelineView.actionCallback = object : TimelineSingleView.ActionCallback {
            override val currentPosition: Int get() {
                return this@TimelineContainerView.currentPosition
            }

            override val startPosition: Int get() {
                return this@TimelineContainerView.startPosition
            }

            override val maxPosition: Int get() {
                return this@TimelineContainerView.maxPosition
            }

        }

        binding.timelineAddVideo.apply {
            // Starts from the XML attribute alone; setSupportsGallery can hide it later.
            isVisible = supportAddButton
            setOneFirePerIntervalClickListener {
                actionCallback?.onAddVideoClicked()
            }
        }
        binding.timelineContainerBottomTouchLine.setOneFirePerIntervalClickListener {
            // Passes null as the range to the host.
            actionCallback?.onVideoRangeClicked(null)
        }
    }

    private fun initTouchListener() {
        detector = GestureDetector(context, object : OnGestureListenerWrapper() {
            override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
                // The velocity is negated because a leftward swipe (negative velocityX) must
                // increase the offset. The fling is bounded to 0..maxPosition horizontally; the y
                // axis is unused.
                scroller.fling(currentPosition, 0, -(velocityX * scrollSpeedMultiplier).roundToInt(), 0, 0, maxPosition, 0, 10)
                isScrollerIdle = false
                updateViews()
                return true
            }
        })
    }

    /**
     * Falls back to an empty string when no host callback is attached or it returns null.
     */
    private fun getFormattedDuration(durationMs: Long): String = actionCallback?.getFormattedDuration(durationMs) ?: ""

    private fun notifyPositionChanged(pauseVideo : Boolean, fromUser: Boolean) {
        // Without a scale there is no way to convert pixels to time, so no report is sent.
        if (timeMsPerPixel == 0.0) {
            return
        }
        val videoPos = (currentPosition / timeMsPerPixel).roundToLong()
        // Example: lastVideoPos 1000 with videoPos 1080 keeps the label unchanged, while 1150
        // updates it. The callback still receives the exact videoPos.
        if (abs(videoPos - lastVideoPos) > FORMATTED_DURATION_STEP_MS) {
            lastVideoPos = videoPos
        }
        updateViews()
        actionCallback?.onPositionChanged(videoPos, pauseVideo, fromUser)
    }

    /**
     * Update all views which depends on current [currentPosition] value
     */
    private fun updateViews() {
        // A single invalidate is enough because dispatchDraw redraws the children, the label and
        // the volume view position from the current state.
        invalidate()
    }
}
