/*
 * Draws a horizontal video timeline as a FrameLayout: each video range becomes a child view placed
 * side by side, with its width equal to timeMsPerPixel times the range's playback duration, and
 * optional transition icons sit on the boundaries between ranges. setVideoRanges builds or reuses
 * the child views, setThumbsMeta and setScale set the pixel scale, and invalidateViewsInternal
 * repositions every child from that scale. A long press on a range whose drag mode is a pointer
 * starts a drag through TimelineDragTouchListener; VideoRangeDragTouchCallback resizes the range
 * from finger movement. Near the screen edges it instead auto-scrolls with a Scroller that a
 * main-looper Handler polls, and when the drag ends it reports the new range and a position
 * offset. Outside a drag, dispatchDraw pins the container's x to the host's current position, so
 * the container scrolls by moving itself rather than its content.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.os.Handler
import android.os.Looper
import android.os.ParcelUuid
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.Scroller
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.children
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ui.ClickInterval
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.gestures.ClickGestureDetector
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.ui.widget.TransitionIconView
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sign

/**
 * The container's own touch listener, set in the constructor, only feeds a click detector and
 * returns false, without calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
internal class TimelineVideoContainerView : FrameLayout {

    companion object {
        /**
         * Delay between successive runs of scrollerRunnable while an auto-scroll is active.
         */
        private const val SCROLLER_UPDATE_DELAY_MS = 10L
        /**
         * Minimum time between two auto-scroll steps started by performHorizontalScroll, so a
         * stream of move events does not restart the Scroller on every event.
         */
        private const val HORIZONTAL_SCROLL_UPDATE_DELAY_MS = 30L
        /**
         * Pixel tolerance for finger movement against the scroll direction; moving back by more
         * than this while inside an edge zone cancels the growing auto-scroll.
         */
        private const val AUTO_SCROLL_STOP_THRESHOLD = 2
        /**
         * Elevations for unselected ranges versus selected, clicked or dragged ranges, so the
         * active range draws above its neighbours.
         */
        private const val CHILD_MIN_ELEVATION = 2f
        private const val CHILD_MAX_ELEVATION = 10f
        /**
         * Transition icons get elevations inside this band, handed out from the top down by
         * invalidateTransitionViews.
         */
        private const val TRANSITION_ICON_MIN_ELEVATION = 4f
        private const val TRANSITION_ICON_MAX_ELEVATION = 8f
    }

    /**
     * Host contract: supplies geometry and the playback position, and receives scale, thumbnail,
     * selection, drag and transition events.
     */
    internal interface ActionCallback {
        val aspectRatio: Float

        /**
         * Read in dispatchDraw; the container's x is set to the negative of this value whenever no
         * drag is active.
         */
        val currentPosition: Int
        /**
         * Pixel padding added before the first range, both to each range's x and to the measured
         * width.
         */
        val startPosition: Int
        /**
         * Multiplied by timeMsPerPixel to give the narrowest width a range may be dragged to.
         */
        val minRangeDurationMs: Long

        fun onTimeValueCalculated(msPerPixel: Double)
        fun onLoadThumbs(thumbParams: ThumbParams)
        fun onVideoRangeChanged(range: VideoRecordRange)
        /**
         * Receives null when the user taps the container outside any range.
         */
        fun onVideoRangeClicked(range: VideoRecordRange?)
        fun onVideoRangeLongClicked(range: VideoRecordRange)
        fun onDragActionStarted()
        /**
         * Receives the pixel distance computed in onEnd from the dragged pointer edge.
         */
        fun changePosition(offset: Int)
        fun onTransitionIconClicked(transitionData: TransitionData)
        fun getFormattedDuration(durationMs: Long): String
    }

    /**
     * Drag handler shared by all range views. It turns finger x movement into width changes and
     * hands control to scrollerRunnable while an auto-scroll is running.
     */
    private inner class VideoRangeDragTouchCallback : TimelineDragTouchListener.ActionCallback {
        /**
         * -1 marks that no move event has been seen since the last drag ended.
         */
        private var previousX = -1f
        /**
         * Accumulated scroll distance passed to the Scroller; it grows by scrollInitialOffset on
         * each throttled step while the finger stays in an edge zone.
         */
        private var currentScrollOffset = 0
        private var previousHorizontalScrollUpdateTime = -1L

        /**
         * Raises the dragged view above its siblings and highlights the grabbed pointer before
         * notifying the host.
         */
        override fun onStart(view: View) {
            view.elevation = CHILD_MAX_ELEVATION
            if (view is TimelinePointersView) {
                view.activateCurrentPointer(true)
            }

            actionCallback?.onDragActionStarted()
        }

        override fun onLocation(view: View, x: Float, y: Float, fingerX: Float, fingerY: Float) {
            // Seeds previousX on the first move so the first delta is zero instead of a jump from
            // -1.
            if (previousX == -1f) {
                previousX = fingerX
            }

            // The auto-scroll check runs first. While the Scroller is busy, finger deltas are not
            // applied and previousX is not advanced, so once scrolling stops the next delta covers
            // all movement since the last applied one.
            performHorizontalScroll(fingerX)
            if (isScrollerIdle) {
                updateViewSizeOnDrag(view, (fingerX - previousX).roundToInt())
                previousX = fingerX
                requestLayout()
            } else {
                // Clearing pending messages before posting keeps a single runnable chain alive
                // instead of stacking one per move event.
                scrollerHandler.removeCallbacksAndMessages(null)
                scrollerHandler.post(scrollerRunnable)
            }
        }

        /**
         * Resets previousX for the next drag, then reports the range rebuilt from the view's
         * current pixel offset and width.
         */
        override fun onEnd(view: View, fingerY: Float) {
            previousX = -1f
            if (view is TimelinePointersView) {
                view.activateCurrentPointer(false)
            }

            val movedVideoRange = getResultRange(view)
            actionCallback?.onVideoRangeChanged(movedVideoRange)
            // Falls back to 0 when there are no ranges.
            val firstVideoViewX = videoRanges.firstOrNull()?.second?.x ?: 0f

            // Position offset is the dragged edge's distance from the first range's x, minus the
            // last pinned position. For example, with first range x 100, dragged view x 400, width
            // 300 and previousPosition 250, the right pointer gives 400 + 300 - 100 - 250 = 350.
            val offset: Int = when (view.effectDragMode) {
                TimelineEffectsContainerView.DragMode.LEFT_POINTER ->
                    (view.x - firstVideoViewX - previousPosition).roundToInt()
                TimelineEffectsContainerView.DragMode.RIGHT_POINTER ->
                    (view.x + getContentView(view).layoutParams.width - firstVideoViewX - previousPosition).roundToInt()
                else -> 0
            }
            actionCallback?.changePosition(offset)
        }

        /**
         * Edge zones are scrollableAreaPercent of the visible width on each side. For example,
         * 1080 px at 0.1 gives left x < 108 and right x > 972. A finger outside both zones resets
         * the offset to 0.
         */
        private fun performHorizontalScroll(fingerX: Float) {
            val currentTime = SystemClock.elapsedRealtime()
            if ((currentTime - previousHorizontalScrollUpdateTime) >= HORIZONTAL_SCROLL_UPDATE_DELAY_MS) {
                val isFingerOnLeft = fingerX < (scrollableAreaPercent * visibleAreaWidth)
                val isFingerOnRight = fingerX > ((1f - scrollableAreaPercent) * visibleAreaWidth)
                currentScrollOffset = when {
                    isFingerOnRight && (fingerX - previousX >= -AUTO_SCROLL_STOP_THRESHOLD) ->
                        currentScrollOffset + scrollInitialOffset
                    isFingerOnLeft && (fingerX - previousX <= AUTO_SCROLL_STOP_THRESHOLD) ->
                        currentScrollOffset - scrollInitialOffset
                    else -> 0
                }
                // A Scroller is started only when the target differs from the position already
                // reached. The Scroller always begins at previousScrollPosition, and forceFinished
                // drops any scroll still running.
                if (currentScrollOffset - previousScrollPosition != 0) {
                    scroller.forceFinished(true)
                    scroller.startScroll(previousScrollPosition, 0, currentScrollOffset, 0)
                    isScrollerIdle = false
                    previousHorizontalScrollUpdateTime = currentTime
                }
            }
        }

        /**
         * Converts pixels back to milliseconds by dividing by timeMsPerPixel. For example, at 0.1,
         * an offset of 50 and a width of 300 give playFromMs 500 and playToMs 3500. Throws when
         * the view carries no range tag.
         */
        private fun getResultRange(view: View): VideoRecordRange {
            val videoRange = getVideoRange(view) ?: error("Video range is null!")
            val timelineVideoView = getContentView(view)
            val playFromMs = (timelineVideoView.offset / timeMsPerPixel).roundToLong()
            val playToMs = playFromMs + (timelineVideoView.layoutParams.width / timeMsPerPixel).roundToLong()

            return videoRange.copy(
                playFromMs = playFromMs,
                playToMs = playToMs
            )
        }
    }

    /**
     * True from onScaleStarted until the next setThumbsMeta; while true, range thumbnails are
     * stretched by the ratio of the current scale to previousThumbsTimeMsPerPixel.
     */
    private var shouldScaleVideoTimeline = false
    /**
     * Gates onLocation: true means finger deltas resize directly, false means scrollerRunnable
     * drives resizing.
     */
    private var isScrollerIdle = false
    /**
     * Scroller x reached at the last runnable step; reset to 0 when a scroll stops or a pointer
     * drag starts.
     */
    private var previousScrollPosition = 0
    /**
     * currentPosition captured at the last draw outside a drag; onEnd subtracts it to express the
     * new edge relative to the position the user started from.
     */
    private var previousPosition = 0
    /**
     * Measured width capped at the screen width; base for the edge zones and the default scale.
     */
    private var visibleAreaWidth = 0
    /**
     * Multiplied by a duration in milliseconds, gives a width in pixels. 0 means no scale is known
     * yet, and invalidateViewsInternal does nothing until it is set.
     */
    private var timeMsPerPixel = 0.0
    /**
     * Scale at zoom factor 1, derived from thumbnail metadata; setScale multiplies it by the pinch
     * factor.
     */
    private var defaultTimeMsPerPixel = 0.0
    /**
     * Scale at which the current thumbnails were produced; the denominator of imageScaleFactor
     * during a pinch.
     */
    private var previousThumbsTimeMsPerPixel = 0.0
    private var supportsTransitions = false

    var actionCallback: ActionCallback? = null
    /**
     * Left-to-right order of ranges paired with their outermost views; reused views are matched by
     * mediaId.
     */
    private var videoRanges: List<Pair<VideoRecordRange, TimelinePointersView>> = emptyList()
    /**
     * Transition data paired with its icon view; the tag of each icon view is the same
     * TransitionData.
     */
    private var transitions: List<Pair<TransitionData, TransitionIconView>> = emptyList()

    /**
     * Tap on a range: raises it and reports its range, if the view carries one.
     */
    private val onRangeClickCallback: (View) -> Unit = { tv ->
        tv.elevation = CHILD_MAX_ELEVATION
        getVideoRange(tv)?.let { actionCallback?.onVideoRangeClicked(it) }
    }

    /**
     * Long press: a view with no drag mode gets EFFECT. Pointer modes start a drag, and EFFECT
     * reports a long click instead.
     */
    private val onRangeLongClickListener = OnLongClickListener { view: View ->
        val movedVideoRange = getVideoRange(view) ?: return@OnLongClickListener false

        val dragMode = view.effectDragMode ?: TimelineEffectsContainerView.DragMode.EFFECT
        view.effectDragMode = dragMode

        if (view.effectDragMode != TimelineEffectsContainerView.DragMode.EFFECT) {
            // The first Scroller of this drag starts from 0.
            previousScrollPosition = 0
            videoRangeDragTouchListener.startDrag(view)
        } else {
            actionCallback?.onVideoRangeLongClicked(movedVideoRange)
        }
        false
    }

    /**
     * The cast depends on setVideoRanges storing TransitionData as the icon's tag.
     */
    private val onTransitionIconClickCallback: (View) -> Unit = {
        val transitionData = it.tag as TransitionData
        actionCallback?.onTransitionIconClicked(transitionData)
    }

    /**
     * Compared by mediaId only in setRangeViewParams to mark the selected view.
     */
    private var selectedVideoRange: VideoRecordRange? = null

    /**
     * Fed by the container's own touch listener, so a tap on empty timeline space clears the
     * selection by reporting null.
     */
    private val clickGestureDetector = ClickGestureDetector(object : ClickGestureDetector.ActionCallback {
        override fun onClick() {
            actionCallback?.onVideoRangeClicked(null)
        }
    })

    private val scroller = Scroller(context, DecelerateInterpolator())
    private val videoRangeDragTouchListener: TimelineDragTouchListener
    /**
     * Posted by invalidateView so that several change requests within one frame trigger one
     * relayout.
     */
    private val invalidateViewCallback = Runnable { invalidateViewsInternal() }

    private val scrollerHandler = Handler(Looper.getMainLooper())
    /**
     * Runs while auto-scroll is active. Each tick it takes the Scroller distance since the last
     * tick, rounded away from zero to a multiple of 4 (5 becomes 8, -3 becomes -4), and applies it
     * to the dragged view. It stops and resets once the Scroller finishes, the drag ends or the
     * distance is 0.
     */
    private val scrollerRunnable = object : Runnable {
        override fun run() {
            val scrollerComputed = scroller.computeScrollOffset()
            val currentView = videoRangeDragTouchListener.currentViewInDrag
            val scrolledDistance = scaleUp(scroller.currX - previousScrollPosition, 4)
            if (!scrollerComputed || currentView == null || scrolledDistance == 0) {
                isScrollerIdle = true
                scroller.forceFinished(true)
                previousScrollPosition = 0
                scrollerHandler.removeCallbacksAndMessages(null)
            } else {
                val updatedOtherViewDistance = updateViewSizeOnDrag(currentView, scrolledDistance)
                // A negative result from a left-pointer drag shifts every range and icon right by
                // twice its magnitude. Any other result shifts the whole container left by the
                // returned width or offset change.
                if (updatedOtherViewDistance < 0) {
                    videoRanges.forEach {
                        it.second.x -= (updatedOtherViewDistance * 2)
                    }
                    transitions.forEach {
                        it.second.x -= (updatedOtherViewDistance * 2)
                    }
                } else {
                    x -= updatedOtherViewDistance
                }
                previousScrollPosition = scroller.currX
                requestLayout()
                scrollerHandler.removeCallbacksAndMessages(null)
                // Re-posting with a short delay keeps polling the Scroller until it finishes.
                scrollerHandler.postDelayed(this, SCROLLER_UPDATE_DELAY_MS)
            }
        }
    }

    private val scrollableAreaPercent: Float
    private val scrollInitialOffset: Int
    private val imageHeight: Int
    /**
     * Computed once in onSizeChanged from imageHeight and the aspect ratio; 0 until then, which is
     * also the signal for onSizeChanged to run.
     */
    private var imageWidth: Int = 0
    private val cornerRadius: Float
    private val rangeLeftPointerResId: Int
    private val rangeRightPointerResId: Int
    private val transitionIconBg: Int
    private val transitionIconViewSize: Int
    private val transitionIconImageSize: Int
    private val videoViewBgColor: Int

    /**
     * Reads styled attributes with fallbacks to library dimens and drawables; the scrollable area
     * fraction is clamped to 0..1.
     */
    @JvmOverloads
    constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : super(context, attr, defStyle) {
        val typedArray = context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)

        scrollableAreaPercent = typedArray.getFloat(R.styleable.TimelineContainerView_timeline_scrollable_area_percent, 0.1f)
            .coerceIn(0f, 1f)
        scrollInitialOffset = typedArray.getDimensionPixelOffset(
            R.styleable.TimelineContainerView_timeline_scroll_initial_offset,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
        )
        imageHeight = typedArray.getDimensionPixelSize(
            R.styleable.TimelineContainerView_timeline_video_timeline_height,
            context.resources.getDimensionPixelSize(R.dimen.timeline_video_height)
        )
        cornerRadius = typedArray.getDimension(R.styleable.TimelineContainerView_timeline_video_corner_radius, 0f)
        rangeLeftPointerResId = typedArray.getResourceId(R.styleable.TimelineContainerView_timelineVideoRangeLeftPointer, R.drawable.ic_timeline_left_pointer)
        rangeRightPointerResId = typedArray.getResourceId(R.styleable.TimelineContainerView_timelineVideoRangeRightPointer, R.drawable.ic_timeline_right_pointer)
        transitionIconBg = typedArray.getResourceId(R.styleable.TimelineContainerView_timelineTransitionIconBg, R.drawable.bg_transition_icon)
        transitionIconViewSize = typedArray.getDimensionPixelSize(
            R.styleable.TimelineContainerView_timelineTransitionIconViewSize,
            context.resources.getDimensionPixelSize(R.dimen.timeline_transition_icon_view_size)
        )
        transitionIconImageSize = typedArray.getDimensionPixelSize(
            R.styleable.TimelineContainerView_timelineTransitionIconImageSize,
            context.resources.getDimensionPixelSize(R.dimen.timeline_transition_icon_image_size)
        )
        videoViewBgColor = typedArray.getColor(R.styleable.TimelineContainerView_timelineVideoViewBgColor, Color.WHITE)
        typedArray.recycle()

        // The drag listener can only be built here because its callback is an inner class of this
        // view.
        videoRangeDragTouchListener = TimelineDragTouchListener(VideoRangeDragTouchCallback())
        // Starts idle, so the first move of a drag resizes directly.
        isScrollerIdle = true
        // Returns false so the container's normal touch handling still runs after the click
        // detector sees the event.
        setOnTouchListener { _, event ->
            clickGestureDetector.onTouchEvent(event)
            false
        }
    }

    /**
     * When true, setRangeViewParams also copies rotation and the playFromMs offset into each
     * content view; changing it schedules a relayout.
     */
    var shouldSetThumbsParamsDirectly = false
        set(value) {
            field = value
            invalidateView()
        }

    private var timelineVideoViewCallback = object : TimelineVideoView.ActionCallback {
        // Falls back to 1.25 when no host callback is set, the same default used for imageWidth.
        override val aspect: Float
            get() = actionCallback?.aspectRatio ?: 1.25f
    }

    /**
     * Total pixel width of all ranges. The dragged range uses its live layout width, because its
     * range data is only updated when the drag ends.
     */
    val imageAreaRange: Int
        get() = videoRanges.sumOf {
            val currentView = videoRangeDragTouchListener.currentViewInDrag
            if (currentView != null && (it.second.id == currentView.id)) {
                getContentView(it.second).layoutParams.width
            } else {
                (timeMsPerPixel * it.first.providePlaybackDurationMs()).roundToInt()
            }
        }

    /**
     * Each range view carries its VideoRecordRange in a view tag; setRangeViewParams refreshes it
     * on every relayout.
     */
    private fun getVideoRange(rangeView: View): VideoRecordRange? {
        return rangeView.getTag(R.id.tag_video_range) as? VideoRecordRange
    }

    private fun setVideoRange(rangeView: View, value: VideoRecordRange) {
        rangeView.setTag(R.id.tag_video_range, value)
    }

    val isDragInProgress: Boolean
        get() = videoRangeDragTouchListener.currentViewInDrag != null

    /**
     * Height is at least imageHeight. Width is the right-most child edge, rounded up, plus
     * startPosition, and at least the screen width. For example, child edges at 1500 and 2300 with
     * startPosition 540 give 2840. With no children, the spec width is used.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val measuredHeight = MeasureSpec.getSize(heightMeasureSpec).coerceAtLeast(imageHeight)
        val specifiedWidth = context.resources.displayMetrics.widthPixels

        val startPositionOffset = actionCallback?.startPosition ?: 0
        val measuredWidth = (children.mapNotNull {
            ceil(it.measuredWidth + it.x).toInt()
        }.maxOrNull() ?: MeasureSpec.getSize(widthMeasureSpec))
            .plus(startPositionOffset).coerceAtLeast(specifiedWidth)
        setMeasuredDimension(measuredWidth, measuredHeight)
        visibleAreaWidth = measuredWidth.coerceAtMost(specifiedWidth)
    }

    /**
     * Re-pins the container to the host's playback position before every draw, except during a
     * drag, when scrollerRunnable owns the container's x.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (videoRangeDragTouchListener.currentViewInDrag == null) {
            val currentPosition = actionCallback?.currentPosition ?: 0
            x = -currentPosition.toFloat()
            previousPosition = currentPosition
        }
        super.dispatchDraw(canvas)
    }

    /**
     * Always claims the event stream, even when no child consumes it, so later move and up events
     * keep arriving here.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        return true
    }

    /**
     * Never intercepts, so range views keep their own touch handling; the super call's result is
     * discarded.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (videoRangeDragTouchListener.isDragInProgress) {
            super.onInterceptTouchEvent(event)
        }
        return false
    }

    /**
     * Consumes events only while a drag is active.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        return videoRangeDragTouchListener.isDragInProgress
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // Runs only once. imageWidth is imageHeight times the aspect ratio, for example 100 * 1.25
        // = 125, and the scroll factor is visible width over thumb width, for example 1080 / 125 =
        // 8.64. Scale is 1 until a default scale exists.
        if (imageWidth == 0) {
            imageWidth = (imageHeight * (actionCallback?.aspectRatio ?: 1.25f)).roundToInt()
            val scale = if (defaultTimeMsPerPixel == 0.0) 1.0 else timeMsPerPixel / defaultTimeMsPerPixel
            val scrollableScaleFactor = visibleAreaWidth.toDouble() / imageWidth
            actionCallback?.onLoadThumbs(ThumbParams(imageWidth, imageHeight, scrollableScaleFactor, scale))
            // Vertically centres existing ranges now that the container height is known.
            videoRanges.forEach {
                it.second.y = (height - imageHeight).toFloat() / 2
            }
        }
    }

    fun supportsTransitions(supports: Boolean) {
        supportsTransitions = supports
    }

    /**
     * Removes views whose mediaId left the list, reuses views for surviving mediaIds with updated
     * range data, and creates views for new ones. The result follows the order of the new list.
     */
    fun setVideoRanges(ranges: List<VideoRecordRange>, transitionData: List<TransitionData>) {
        val currentMediaIds = ranges.map { it.mediaId }
        this.videoRanges.filter { currentMediaIds.contains(it.first.mediaId) == false }.forEach {
            removeView(it.second)
        }
        this.videoRanges = ranges.map { videoRecordRange ->
            val existingRange = this.videoRanges.firstOrNull { record -> videoRecordRange.mediaId == record.first.mediaId }?.let {
                it.copy(first = videoRecordRange)
            }

            if (existingRange != null) {
                existingRange
            } else {
                val videoRangeView = createVideoRangeView(videoRecordRange)
                addView(videoRangeView)
                videoRecordRange to videoRangeView
            }
        }

        // When transitions are supported, icons are rebuilt from scratch on every call; old icon
        // views are removed first.
        if (supportsTransitions) {
            transitions.forEach {
                removeView(it.second)
            }

            transitions = transitionData.map {
                val transitionIconView = TransitionIconView(context).apply {
                    id = View.generateViewId()
                    tag = it
                    val size = transitionIconViewSize
                    layoutParams = LayoutParams(size, size)
                    background = ContextCompat.getDrawable(context, transitionIconBg)
                    setIconSize(transitionIconImageSize)
                    setIcon(it.effectProvider.iconRes)
                    setOneFirePerIntervalClickListener(interval = ClickInterval.SHORT) { onTransitionIconClickCallback(this) }
                    // Placed but hidden at creation; invalidateTransitionViews makes them visible
                    // after positioning.
                    setTransitionIconParams(this, it, isVisible = false)
                }

                addView(transitionIconView)
                it to transitionIconView
            }
        }
        invalidateView()
    }

    fun setSelectedRange(range: VideoRecordRange?) {
        selectedVideoRange = range
        invalidateView()
    }

    fun onScaleStarted() {
        shouldScaleVideoTimeline = true
    }

    /**
     * The pinch factor is relative to the default scale, for example 1.5 * 0.2 = 0.3. Relayout
     * runs immediately rather than posted, so zooming tracks the gesture.
     */
    fun setScale(scale: Float) {
        timeMsPerPixel = scale * defaultTimeMsPerPixel
        actionCallback?.onTimeValueCalculated(timeMsPerPixel)
        invalidateViewsInternal()
    }

    /**
     * Asks the host for thumbnails at the new scale; shouldScaleVideoTimeline stays true until
     * setThumbsMeta arrives.
     */
    fun onScaleFinished() {
        val scale = timeMsPerPixel / defaultTimeMsPerPixel
        val scrollableScaleFactor = visibleAreaWidth.toDouble() / imageWidth
        actionCallback?.onLoadThumbs(ThumbParams(imageWidth, imageHeight, scrollableScaleFactor, scale))
    }

    /**
     * The default scale is visible width over the metadata duration in milliseconds, for example
     * 1080 / 27000 = 0.04. On later calls, the user's zoom ratio is kept: with an old default of
     * 0.04, a new one of 0.05 and a current scale of 0.06, the result is 0.075.
     */
    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        val adjustThumbsTimeMsPerPixel = {
            val previousDefaultTimeMsPerPixel: Double = defaultTimeMsPerPixel
            defaultTimeMsPerPixel = visibleAreaWidth.toDouble() /
                    CoreTimeUtils.micro2milli(meta.durationScreenScaleMicroSec)

            if (previousDefaultTimeMsPerPixel == 0.0) {
                timeMsPerPixel = defaultTimeMsPerPixel
            } else {
                timeMsPerPixel *= defaultTimeMsPerPixel / previousDefaultTimeMsPerPixel
            }
            previousThumbsTimeMsPerPixel = timeMsPerPixel
            shouldScaleVideoTimeline = false
            actionCallback?.onTimeValueCalculated(timeMsPerPixel)
            invalidateViewsInternal()
        }
        // Needs a measured visibleAreaWidth. Before layout, it defers to a one-shot listener that
        // removes itself after the first layout change.
        if (isLaidOut && !isLayoutRequested) {
            adjustThumbsTimeMsPerPixel()
        } else {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    view: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    view?.removeOnLayoutChangeListener(this)
                    adjustThumbsTimeMsPerPixel()
                }

            })
        }
    }

    /**
     * Ranges whose mediaId has no entry get an empty thumbnail list.
     */
    fun setThumbs(data: Map<ParcelUuid, List<Bitmap>>) {
        videoRanges.forEach {
            val thumbs = data[it.first.mediaId] ?: emptyList()
            getContentView(it.second).setThumbs(thumbs)
        }
    }

    /**
     * Removing before posting collapses repeated requests into one pending run.
     */
    private fun invalidateView() {
        removeCallbacks(invalidateViewCallback)
        post(invalidateViewCallback)
    }

    private fun invalidateViewsInternal() {
        if (timeMsPerPixel == 0.0) {
            return
        }
        videoRanges.forEach {
            setRangeViewParams(it.second, it.first)
        }

        if (supportsTransitions) {
            invalidateTransitionViews()
        }
    }

    /**
     * Icons are processed in list order. Each icon whose x lies inside the previous icon's span
     * steps the elevation down by an equal share of the band. For example, with 4 icons the step
     * is 1, so a chain of overlaps gets 8, 7, 6, 5, with earlier icons on top. The bound is not
     * reset between non-overlapping icons.
     */
    private fun invalidateTransitionViews() {
        val elevationDelta = (TRANSITION_ICON_MAX_ELEVATION - TRANSITION_ICON_MIN_ELEVATION) / transitions.size
        var elevationBound = TRANSITION_ICON_MAX_ELEVATION
        var previousIconViewCoordinates: ClosedRange<Float> = 0f..0f

        transitions.forEach {
            val iconView = it.second

            setTransitionIconParams(iconView, it.first, isVisible = true)
            resolveTransitionElevation(iconView, previousIconViewCoordinates) { isIconOnLeftRange ->
                if (isIconOnLeftRange) {
                    elevationBound -= elevationDelta
                }
                elevationBound.coerceAtLeast(TRANSITION_ICON_MIN_ELEVATION)
            }

            previousIconViewCoordinates = it.second.x..(it.second.x + it.second.width)
        }
    }

    /**
     * Builds three nested layers: the thumbnail view, sized from duration; a wrapper holding it
     * plus a time label and a selectable foreground; and a pointers view with drag handles.
     * getContentView and getTimeView unwrap this chain.
     */
    private fun createVideoRangeView(videoRange: VideoRecordRange): TimelinePointersView {
        val videoTimelineView = TimelineVideoView(context).apply {
            id = View.generateViewId()

            val ms = timeMsPerPixel * videoRange.providePlaybackDurationMs()
            layoutParams = ViewGroup.LayoutParams(ms.roundToInt(), imageHeight)
            bgColor = videoViewBgColor
            this.cornerRadius = this@TimelineVideoContainerView.cornerRadius

            actionCallback = timelineVideoViewCallback
        }

        val timelineVideoWrapper = VideoTimelineWrapperView(context).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageHeight)

            addView(videoTimelineView)
            addTimeLabel()
            foreground = ContextCompat.getDrawable(context, R.drawable.bg_selectable_video_timeline)
        }

        return timelineVideoWrapper
            .wrapToPointersView(videoRange)
    }

    private fun VideoTimelineWrapperView.wrapToPointersView(
        videoRange: VideoRecordRange
    ): TimelinePointersView {
        val videoTimelineWrapper = this
        return TimelinePointersView(
            leftPointerDrawableResId = rangeLeftPointerResId,
            rightPointerDrawableResId = rangeRightPointerResId,
            contentView = videoTimelineWrapper,
            context = context
        ).apply {
            id = View.generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            // Click, drag and long-click listeners go on the outermost pointers view, the view
            // that carries the range tag.
            setOneFirePerIntervalClickListener(interval = ClickInterval.SHORT) { onRangeClickCallback(this) }
            setOnTouchListener(videoRangeDragTouchListener)
            setOnLongClickListener(onRangeLongClickListener)

            val rangeView = this
            // Centring needs a completed layout, so until then it waits for the range view's first
            // layout change and then removes its listener.
            if (rangeView.isLaidOut && !rangeView.isLayoutRequested) {
                y = (this@TimelineVideoContainerView.height - imageHeight).toFloat() / 2
            } else {
                rangeView.addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        view: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        view?.removeOnLayoutChangeListener(this)
                        rangeView.y = (this@TimelineVideoContainerView.height - imageHeight).toFloat() / 2
                    }

                })
            }

            // Also stores the range tag, which every listener relies on.
            setRangeViewParams(rangeView, videoRange)
        }
    }

    /**
     * x is startPosition plus the widths of all ranges before this mediaId in videoRanges. For
     * example, 540 + 2000 ms * 0.05 + 3000 ms * 0.05 = 790.
     */
    private fun setRangeViewParams(rangeView: View, videoRange: VideoRecordRange) {
        setVideoRange(rangeView, videoRange)
        val startPositionOffset = actionCallback?.startPosition ?: 0
        var offset = 0

        with(videoRanges.takeWhile { it.first.mediaId != videoRange.mediaId }) {
            this.forEach {
                offset += (timeMsPerPixel * it.first.providePlaybackDurationMs()).roundToInt()
            }
        }

        val timelineVideoView = getContentView(rangeView)
        timelineVideoView.layoutParams = timelineVideoView.layoutParams.apply {
            val ms = timeMsPerPixel * videoRange.providePlaybackDurationMs()
            width = ms.roundToInt()
        }
        if (shouldSetThumbsParamsDirectly) {
            timelineVideoView.thumbsRotation = videoRange.rotation
            // Thumbnail offset is in pixels: playFromMs times the current scale.
            timelineVideoView.offset = timeMsPerPixel * videoRange.playFromMs
        }
        // During a pinch, thumbnails stretch by current over base scale, for example 0.075 / 0.05
        // = 1.5; otherwise 1.
        timelineVideoView.imageScaleFactor = if (shouldScaleVideoTimeline) timeMsPerPixel / previousThumbsTimeMsPerPixel else 1.0

        rangeView.x = (startPositionOffset + offset).toFloat()
        rangeView.isSelected = videoRange.mediaId == (selectedVideoRange?.mediaId)

        getTimeView(rangeView)?.let {
            it.text = actionCallback?.getFormattedDuration(videoRange.providePlaybackDurationMs())
            // With transitions, only the selected range shows its duration label.
            if (supportsTransitions) {
                it.visibility = if (rangeView.isSelected) View.VISIBLE else View.GONE
            }
        }

        rangeView.elevation = if (rangeView.isSelected) CHILD_MAX_ELEVATION else CHILD_MIN_ELEVATION
    }

    /**
     * Centres the icon on the left edge of the range whose mediaId matches rightVideoRecordId, and
     * vertically on that range. With no match, the position is left as is and only visibility is
     * applied.
     */
    private fun setTransitionIconParams(iconView: View, transitionData: TransitionData, isVisible: Boolean) {
        val referenceVideoRecordRange = videoRanges.firstOrNull {
            getVideoRange(it.second)?.mediaId == transitionData.rightVideoRecordId
        }?.second

        referenceVideoRecordRange?.let {
            iconView.x = it.x - iconView.width / 2
            iconView.y = it.y + (it.height - iconView.height) / 2
            iconView.isActivated = transitionData.isAvailable
        }

        iconView.visibility = if (isVisible) View.VISIBLE else View.INVISIBLE
    }

    private fun resolveTransitionElevation(view: View, previousIconViewCoordinates: ClosedRange<Float>, provideElevation: (Boolean) -> Float) {
        val elevation = provideElevation(previousIconViewCoordinates.contains(view.x))
        view.elevation = elevation
    }

    /**
     * Unwraps recursively down to the thumbnail view; throws for any other view type.
     */
    private fun getContentView(view: View): TimelineVideoView {
        return when (view) {
            is TimelinePointersView -> getContentView((view).contentView)
            is TimelineVideoView -> view
            is VideoTimelineWrapperView -> view.videoTimelineView
            else -> throw IllegalArgumentException("Not found")
        }
    }

    /**
     * Returns null for view types without a label.
     */
    private fun getTimeView(view: View): TextView? {
        return when (view) {
            is TimelinePointersView -> getTimeView((view).contentView)
            is VideoTimelineWrapperView -> view.timeLabelText
            is TextView -> view
            else -> null
        }
    }

    /**
     * @param deltaX difference between previous finger location and current one
     * @return change of the dragged view's width or offset
     * */
    private fun updateViewSizeOnDrag(view: View, deltaX: Int): Int {
        val videoRange = getVideoRange(view) ?: error("Video range is null!")
        val timelineVideoView = getContentView(view)
        val initialWidth = timelineVideoView.layoutParams.width
        // Minimum width in pixels, for example 1000 ms * 0.05 = 50 px; 0 without a host.
        val minViewWidth = ((actionCallback?.minRangeDurationMs ?: 0) * timeMsPerPixel).toInt()

        // The right pointer may grow up to the media remaining after playFromMs, for example
        // (10000 - 2000) * 0.05 = 400 px. The left pointer's delta is negated, since dragging left
        // widens, and it may grow up to playToMs in pixels. Other modes keep the current measured
        // width.
        val newWidth = when (view.effectDragMode) {
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
                val maxWidth = ((videoRange.durationMs - videoRange.playFromMs) * timeMsPerPixel).toInt()
                (timelineVideoView.layoutParams.width + deltaX).coerceIn(minViewWidth, maxWidth.coerceAtLeast(minViewWidth))
            }
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
                val maxWidth = (videoRange.playToMs * timeMsPerPixel).toInt().coerceAtLeast(minViewWidth)
                (timelineVideoView.layoutParams.width + (-1 * deltaX)).coerceIn(minViewWidth, maxWidth)
            }
            else -> timelineVideoView.width
        }

        timelineVideoView.layoutParams = timelineVideoView.layoutParams.apply {
            width = newWidth
        }

        // Label duration in milliseconds, truncated.
        val playbackDuration = (newWidth / timeMsPerPixel).toLong()

        getTimeView(view)?.let {
            it.text = actionCallback?.getFormattedDuration(playbackDuration)
        }

        // Right pointer: ranges and icons up to the one whose right id matches move by half the
        // width change, and those after it by one and a half times. The container moves by a
        // quarter and the dragged view by a half. If no icon matches, every icon gets the larger
        // shift. Returns the width change.
        return when (view.effectDragMode) {
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
                val viewWidthDelta = newWidth - initialWidth
                videoRanges.takeWhile { it.first.mediaId != videoRange.mediaId }.forEach {
                    it.second.x += (viewWidthDelta / 2f)
                }
                videoRanges.takeLastWhile { it.first.mediaId != videoRange.mediaId }.forEach {
                    it.second.x += (viewWidthDelta * 3 / 2f)
                }

                val transitionIndex = transitions.indexOfFirst {
                    it.first.rightVideoRecordId == videoRange.mediaId
                }

                transitions.take(transitionIndex + 1).forEach {
                    it.second.x += (viewWidthDelta / 2f)
                }
                transitions.takeLastWhile { it.first.rightVideoRecordId != videoRange.mediaId }.forEach {
                    it.second.x += (viewWidthDelta * 3 / 2f)
                }

                this.x += (viewWidthDelta / 4f)
                view.x += (viewWidthDelta / 2f)

                viewWidthDelta
            }
            // Left pointer: the thumbnail offset moves by deltaX, clamped to 0..(maxWidth -
            // minWidth), and only the change actually applied moves the view, earlier ranges and
            // icons up to the matching one. For example, offset 30 with deltaX -50 clamps to 0,
            // giving -30.
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
                val maxWidth = (videoRange.playToMs * timeMsPerPixel).toInt().coerceAtLeast(minViewWidth)
                val maxOffset = maxWidth - minViewWidth

                val timeMsPerPixelOffset = timelineVideoView.offset
                timelineVideoView.offset += deltaX
                timelineVideoView.offset = timelineVideoView.offset.coerceIn(0.0, maxOffset.toDouble())
                val offsetDelta = (timelineVideoView.offset - timeMsPerPixelOffset).toInt()

                view.x += offsetDelta

                videoRanges.takeWhile { it.first.mediaId != videoRange.mediaId }.forEach {
                    it.second.x += offsetDelta
                }

                val transitionIndex = transitions.indexOfFirst {
                    it.first.rightVideoRecordId == videoRange.mediaId
                }
                transitions.take(transitionIndex + 1).forEach {
                    it.second.x += offsetDelta
                }

                offsetDelta
            }
            else -> 0
        }
    }

    /**
     * Rounds the absolute value up to the nearest multiple of [multiple], keeping the sign.
     * */
    private fun scaleUp(value: Int, multiple: Int): Int {
        // Zero multiple or an exact multiple returns the value unchanged, which also avoids modulo
        // by zero below.
        if (multiple == 0 || abs(value) % multiple == 0) {
            return value
        }
        // For example, -5 with multiple 4: remainder 1, (5 + 4 - 1) * -1 = -8.
        val remainder = abs(value) % multiple
        return (abs(value) + multiple - remainder) * value.sign
    }
}
