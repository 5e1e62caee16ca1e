/*
 * Lays out one view per video clip side by side on a horizontal timeline and overlays transition
 * icons on the boundaries between clips. Each clip view's width is its playback duration in ms
 * multiplied by timeMsPerPixel. The base value of that scale comes from the thumbs meta, and
 * setScale multiplies it. On every draw the container shifts its own x by the host's current
 * position, so the timeline scrolls under a fixed playhead. Layout changes are batched through
 * invalidateView into invalidateViewsInternal, which positions clips before icons because icons
 * read clip coordinates. A long press on a pointer starts a drag: VideoRangeDragTouchCallback
 * resizes the clip, shifts its neighbours, auto-scrolls with a Scroller driven from a Handler, and
 * reports the trimmed range when the drag ends.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.net.Uri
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
import androidx.annotation.AttrRes
import androidx.annotation.ColorInt
import androidx.annotation.Dimension
import androidx.annotation.DrawableRes
import androidx.annotation.Px
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.micro2milli
import com.fenriro.sdk.core.ui.ClickInterval
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.gestures.ClickGestureDetector
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.data.transitions.TransitionData
import com.fenriro.sdk.veui.ui.widget.TransitionIconView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineDragTouchListener
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineEffectsContainerView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelinePointersView
import com.fenriro.sdk.veui.ui.widget.timeline.TimelineVideoView
import com.fenriro.sdk.veui.ui.widget.timeline.VideoTimelineWrapperView
import com.fenriro.sdk.veui.ui.widget.timeline.effectDragMode
import kotlin.math.absoluteValue
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlin.math.sign
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

/**
 * Timeline container for video ranges and transition icons.
 * Children are positioned absolutely by their x coordinate, and their widths
 * follow the current time scale [timeMsPerPixel].
 */
class TimelineVideoContainerV2View @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    @AttrRes defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    /**
     * Host contract. The container pulls scroll position, start padding, aspect ratio, minimum
     * clip length and duration text from it, and pushes range edits, clicks, thumb requests and
     * newly computed scales back to it. getCurrentPosition is read on every draw, so it should be
     * cheap.
     */
    interface ActionCallback {
        fun onVideoRangeChanged(range: VideoRecordRange)
        fun changePosition(offset: Int)
        fun onLoadThumbs(thumbParams: ThumbParams)
        fun getCurrentPosition(): Int
        fun getStartPosition(): Int
        fun getAspectRatio(): Float
        fun onTimeValueCalculated(msPerPixel: Double)
        fun onDragActionStarted()
        fun getFormattedDuration(durationMs: Long): String
        fun getMinRangeDurationMs(): Long
        fun onVideoRangeClicked(range: VideoRecordRange?)
        fun onVideoRangeLongClicked(range: VideoRecordRange)
        fun onTransitionIconClicked(transitionData: TransitionData)
    }

    /**
     * Fraction of the visible width at each edge where a drag triggers auto-scroll. It is clamped
     * to 0..1 and defaults to 0.1. With visibleAreaWidth 1080, a finger beyond 972 px scrolls
     * toward the end and one below 108 px scrolls toward the start.
     */
    private val scrollableAreaPercent: Float
    /**
     * Step in px added to currentScrollOffset on each throttled scroll update, so the scroll
     * distance grows while the finger stays in an edge zone.
     */
    private val scrollInitialOffset: Int
    /**
     * Thumbnail width, derived once from imageHeight times the aspect ratio in onSizeChanged. Zero
     * means it has not been computed yet, and it is used as a divisor when thumbs are requested.
     */
    private var imageWidth = 0
    /**
     * Height of each clip view. It is also the minimum measured height of the container and the
     * basis for centring clips vertically.
     */
    private val imageHeight: Int

    @Dimension
    private val cornerRadius: Float

    @DrawableRes
    private val rangeLeftPointerResId: Int

    @DrawableRes
    private val rangeRightPointerResId: Int

    @DrawableRes
    private val transitionIconBg: Int

    @Px
    private val transitionIconViewSize: Int

    @Px
    private val transitionIconImageSize: Int

    @ColorInt
    private val videoViewBgColor: Int

    /**
     * Lifts the clicked clip to the top elevation before reporting it. The next setRangeViewParams
     * pass resets the elevation from the selection state.
     */
    private val onRangeClickCallback: (View) -> Unit = { view: View ->
        view.elevation = CHILD_MAX_ELEVATION
        view.getVideoRange()?.also {
            actionCallback?.onVideoRangeClicked(it)
        }
    }
    /**
     * The touch listener may already have set a pointer drag mode by the time this fires. A
     * pointer mode starts a resize drag, and only the EFFECT mode reports a long click to the
     * host. Both branches return false.
     */
    private val onRangeLongClickListener = View.OnLongClickListener { view ->
        val range = view.getVideoRange() ?: return@OnLongClickListener false

        var dragMode = view.effectDragMode
        // If drag mode wasn't already set, then set it to EFFECT.
        // Otherwise (if it was set to something else, for example, RIGHT_POINTER),
        // then proceed with the drag mode that was already set.
        if (dragMode == null) {
            dragMode = TimelineEffectsContainerView.DragMode.EFFECT
        }
        view.effectDragMode = dragMode

        if (view.effectDragMode != TimelineEffectsContainerView.DragMode.EFFECT) {
            // The scroller restarts from zero for each new drag, because previousScrollPosition is
            // the scroller X already consumed by scrollerRunnable.
            previousScrollPosition = 0
            videoRangeDragTouchListener.startDrag(view)
        } else {
            actionCallback?.onVideoRangeLongClicked(range)
        }
        return@OnLongClickListener false
    }
    /**
     * Receives touches on the container itself through the listener set in init, and reports a tap
     * there as a click with a null range.
     */
    private val clickGestureDetector = ClickGestureDetector(object : ClickGestureDetector.ActionCallback {
        override fun onClick() {
            actionCallback?.onVideoRangeClicked(null)
        }
    })
    /**
     * Animates auto-scroll distance during a drag. While isScrollerIdle is false, onLocation hands
     * resizing over to scrollerRunnable instead of applying finger deltas directly.
     */
    private val scroller = Scroller(context, DecelerateInterpolator())
    private var isScrollerIdle = true

    /**
     * One listener is shared by every clip view. Its currentViewInDrag being non-null pauses the
     * position sync in dispatchDraw, so drag code can move x itself.
     */
    private val videoRangeDragTouchListener =
        TimelineDragTouchListener(VideoRangeDragTouchCallback())

    /**
     * Clips paired with their views, in playlist order. That order alone determines each view's x,
     * and records are matched to views by mediaId.
     */
    private var videoRecords: List<Pair<VideoRecordRange, TimelinePointersView>> = emptyList()

    /**
     * Transition models paired with their icon views. The list is rebuilt completely by
     * addTransitions.
     */
    private var transitions: List<Pair<TransitionData, TransitionIconView>> = emptyList()

    /**
     * Set in onMeasure to the smaller of the measured width and the display width. It drives the
     * auto-scroll zones, thumbs-per-screen and the base scale.
     */
    private var visibleAreaWidth: Int = 0

    /**
     * Host position last applied in dispatchDraw. onEnd subtracts it to turn a pointer's view x
     * into a playback offset.
     */
    private var previousPosition = 0

    /**
     * Scroller X already turned into drag movement. It is reset to 0 when scrolling stops or a new
     * drag starts.
     */
    private var previousScrollPosition = 0

    /**
     * When true, setRangeViewParams also pushes the clip's rotation and trim offset into the
     * thumbs view. The setter schedules a relayout so the change is applied.
     */
    var shouldSetThumbsParamsDirectly = false
        set(value) {
            field = value
            invalidateView()
        }

    /**
     * Current scale. A duration in ms times this value gives a width in px; for example 2000 ms at
     * 0.05 is 100 px. It stays 0 until setThumbsMeta runs, and layout is skipped while it is 0.
     */
    private var timeMsPerPixel: Double = 0.0

    /**
     * @return total playback duration of all video ranges, in milliseconds
     */
    val totalDuration: Long
        get() = videoRecords.map { it.first.providePlaybackDurationMs() }.sum()


    /**
     * Use this callback to handle appropriate actions on timeline container events.
     */
    var actionCallback: ActionCallback? = null

    /**
     * Scale at zoom 1, computed from the thumbs meta. setScale multiplies it by the zoom factor.
     */
    private var defaultTimeMsPerPixel: Double = 0.0

    /**
     * Compared by mediaId against each clip to set the selected state.
     */
    private var selectedVideo: VideoRecordRange? = null
    private var supportsTransitions = true

    /**
     * True from onScaleStarted until the next setThumbsMeta. While true, thumbs are stretched by
     * the current scale divided by previousThumbsTimeMsPerPixel, the scale at which the thumbs
     * were made. Thumbs made at 0.1 and zoomed to 0.2 get an imageScaleFactor of 2.0.
     */
    private var shouldScaleVideoTimeline = false
    private var previousThumbsTimeMsPerPixel: Double = 0.0

    /**
     * Falls back to an aspect of 1.25 when no host is attached, the same default used for
     * imageWidth.
     */
    private val timelineVideoViewCallback = object : TimelineVideoView.ActionCallback {
        override val aspect: Float get() = actionCallback?.getAspectRatio() ?: 1.25f
    }

    /**
     * Reads styling attributes and falls back to library dimensions and drawables when an
     * attribute is absent.
     */
    init {
        val arr = context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView)

        val scrollableArea = arr.getFloat(
            R.styleable.TimelineContainerView_timeline_scrollable_area_percent,
            0.1f
        )
        scrollableAreaPercent = scrollableArea.coerceIn(0f, 1f)
        scrollInitialOffset = arr.getDimensionPixelOffset(
            R.styleable.TimelineContainerView_timeline_scroll_initial_offset,
            context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
        )

        imageHeight = arr.getDimensionPixelSize(
            R.styleable.TimelineContainerView_timeline_video_timeline_height,
            context.resources.getDimensionPixelSize(R.dimen.timeline_video_height_v2)
        )

        cornerRadius = arr.getDimension(
            R.styleable.TimelineContainerView_timeline_video_corner_radius,
            0.0f
        )

        rangeLeftPointerResId = arr.getResourceId(
            R.styleable.TimelineContainerView_timelineVideoRangeLeftPointer,
            R.drawable.ic_timeline_left_pointer
        )

        rangeRightPointerResId = arr.getResourceId(
            R.styleable.TimelineContainerView_timelineVideoRangeRightPointer,
            R.drawable.ic_timeline_right_pointer
        )
        transitionIconBg = arr.getResourceId(
            R.styleable.TimelineContainerView_timelineTransitionIconBg,
            R.drawable.bg_transition_icon
        )
        transitionIconViewSize = arr.getDimensionPixelSize(
            R.styleable.TimelineContainerView_timelineTransitionIconViewSize,
            context.resources.getDimensionPixelSize(R.dimen.timeline_transition_icon_view_size)
        )
        transitionIconImageSize = arr.getDimensionPixelSize(
            R.styleable.TimelineContainerView_timelineTransitionIconImageSize,
            context.resources.getDimensionPixelSize(R.dimen.timeline_transition_icon_image_size)
        )
        videoViewBgColor =
            arr.getColor(R.styleable.TimelineContainerView_timelineVideoViewBgColor, Color.WHITE)
        arr.recycle()

        // Returns false so that onTouchEvent still runs after the detector has seen the event.
        setOnTouchListener { _, event ->
            clickGestureDetector.onTouchEvent(event)
            return@setOnTouchListener false
        }
    }

    /**
     * Width of all video ranges in pixels at the current time scale
     */
    val imageAreaRange: Int
        get() {
            // Sums the clip widths at the current scale. The dragged view uses its live layout
            // width, because mid-drag that width no longer matches its stored duration. Clips of
            // 2000 ms and 3000 ms at 0.05 give 100 + 150 = 250.
            return videoRecords.map {
                val localTimeMsPerPx = timeMsPerPixel
                videoRangeDragTouchListener.currentViewInDrag?.takeIf { currentViewInDrag ->
                    it.second.id == currentViewInDrag.id
                }?.let { _ ->
                    // The dragged view already has its actual width in layout params
                    it.second.getContentView().layoutParams.width
                } ?: (localTimeMsPerPx * it.first.providePlaybackDurationMs()).roundToInt()
            }.sum()
        }

    /**
     * The width is the rightmost child edge plus the host's start position, and never less than
     * the display width. If there are no children, the measure spec width is used instead. A child
     * at x 100 with width 500.4 gives ceil 601; with a start of 50 that is 651, which is raised to
     * 1080 on a 1080 px display.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val containerHeight = MeasureSpec.getSize(heightMeasureSpec).coerceAtLeast(imageHeight)

        val displayWidth = context.resources.displayMetrics.widthPixels
        val startPosition = actionCallback?.getStartPosition() ?: 0
        val maxChildRight = children
            .map { ceil((it.measuredWidth + it.x).toDouble()).toInt() }
            .maxOrNull() ?: MeasureSpec.getSize(widthMeasureSpec)
        val containerWidth = (maxChildRight + startPosition).coerceAtLeast(displayWidth)
        setMeasuredDimension(containerWidth, containerHeight)
        visibleAreaWidth = min(containerWidth, displayWidth)
    }

    /**
     * Scrolls the timeline by moving the container itself to minus the current playback position
     * on each draw. During a drag this is skipped, because updateViewSizeOnDrag and
     * scrollerRunnable move x directly.
     */
    override fun dispatchDraw(canvas: Canvas) {
        if (videoRangeDragTouchListener.currentViewInDrag == null) {
            val currentPos = actionCallback?.getCurrentPosition() ?: 0
            x = -currentPos.toFloat()
            previousPosition = currentPos
        }
        super.dispatchDraw(canvas)
    }

    /**
     * The result is true whatever super returned, so the container keeps receiving the rest of
     * every gesture that starts on it.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        // All touch events must be handled in onTouchEvent. So pass them.
        super.dispatchTouchEvent(ev)
        return true
    }

    /**
     * Never intercepts, so clip views always get events first. During a drag, super is called but
     * its answer is ignored.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (videoRangeDragTouchListener.isDragInProgress) {
            super.onInterceptTouchEvent(event)
        }
        return false
    }

    /**
     * Consumes events only while the drag listener reports a drag in progress.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean =
        videoRangeDragTouchListener.isDragInProgress

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        // calc actual imageview width to calc thumbnail count
        // it needs to be done after initial layout
        if (imageWidth == 0) {
            // With imageHeight 96 and aspect 1.25, the thumbnail width is 120.
            imageWidth = actionCallback?.getAspectRatio()?.let {
                (imageHeight * it).roundToInt()
            } ?: (imageHeight * 1.25f).roundToInt()
            // The thumbs scale is the zoom relative to the base scale, or 1.0 while no base scale
            // is known yet.
            val timeMsPerPixel = timeMsPerPixel.takeIf { defaultTimeMsPerPixel != 0.0 }?.let { msPerPixel ->
                msPerPixel / defaultTimeMsPerPixel
            } ?: 1.0
            // Number of thumbnails that fit in the visible width; 1080 / 120 = 9.0.
            val previewScale = visibleAreaWidth.toDouble() / imageWidth
            actionCallback?.onLoadThumbs(
                ThumbParams(
                    imageWidth = imageWidth,
                    imageHeight = imageHeight,
                    numImagesPerScreen = previewScale,
                    scale = timeMsPerPixel,
                )
            )

            // center independently children vertically
            videoRecords.forEach {
                // Centres each clip view within the container height.
                it.second.y = (height - imageHeight) / 2f
            }
        }
    }

    /**
     * Only changes the flag. Icons appear or are left unpositioned on the next setVideoPlaylist or
     * relayout, and no icon views are added or removed here.
     */
    fun supportsTransitions(flag: Boolean) {
        SdkLogger.debug(TAG, "Supports transitions = $flag")
        supportsTransitions = flag
    }

    /**
     * Reconciles clips by mediaId. Views whose clip left the playlist are removed, kept views get
     * the new clip data, and new clips get fresh views. The resulting list follows the new
     * playlist order, and a kept clip reuses the first record with the same mediaId.
     */
    fun setVideoPlaylist(videoPlaylist: VideoPlaylist) {
        SdkLogger.debugInternal(TAG, "Set video playlist = $videoPlaylist")

        videoRecords.filterNot {
            videoPlaylist.videos.map { videoRange -> videoRange.mediaId }
                .contains(element = it.first.mediaId)
        }.also { pairsToRemove ->
            pairsToRemove.forEach {
                removeView(it.second)
            }
        }

        videoRecords = videoPlaylist.videos.map {
            val pair = videoRecords.firstOrNull { currentVideoRecord ->
                currentVideoRecord.first.mediaId == it.mediaId
            }?.copy(first = it) ?: createVideoView(it).let { view ->
                addView(view)
                it to view
            }
            pair
        }

        // Transition icons are rebuilt on each playlist update, but only while transitions are
        // supported.
        if (supportsTransitions) {
            addTransitions(videoPlaylist.transitions)
        }
        // Positions are applied on the next frame, after the new list is in place.
        invalidateView()
    }

    /**
     * Updates only the first icon whose transition applies to the same pair of videos. It does
     * nothing if there is no match.
     */
    fun enableTransition(transition: TransitionData, enabled: Boolean) {
        SdkLogger.debug(TAG, "Enable = $enabled, transition = $transition")
        transitions.firstOrNull {
            it.first.appliedToSameVideos(transition)
        }?.also {
            it.second?.updateIcon(enabled)
        }
    }

    fun enableTransitions(enabled: Boolean) {
        SdkLogger.debug(TAG, "Enable transitions = $enabled")
        transitions.forEach {
            it.second.updateIcon(enabled)
        }
    }

    /**
     * Checks the currently dragged view rather than the listener's own progress flag, which
     * onTouchEvent uses.
     */
    fun isDragInProgress() = videoRangeDragTouchListener.currentViewInDrag != null

    fun selectVideo(video: VideoRecordRange?) {
        SdkLogger.debug(TAG, "Select video = $video")
        selectedVideo = video
        invalidateView()
    }

    /**
     * Thumbs are stretched from here on, until new thumbs meta resets the flag.
     */
    fun onScaleStarted() {
        shouldScaleVideoTimeline = true
    }

    /**
     * The zoom is relative to the base scale: a base of 0.05 and a scale of 2 give 0.1. Relayout
     * runs immediately rather than on the next frame. If no base scale is known yet, the result is
     * 0 and layout is skipped.
     */
    fun setScale(scale: Float) {
        timeMsPerPixel = defaultTimeMsPerPixel * scale

        actionCallback?.onTimeValueCalculated(timeMsPerPixel)
        invalidateViewsInternal()
    }

    /**
     * Asks the host for thumbnails matching the final zoom, using the same parameter shape as
     * onSizeChanged. Nothing happens without a host.
     */
    fun onScaleFinished() {
        val actionCallback = this.actionCallback ?: return
        actionCallback.onLoadThumbs(
            ThumbParams(
                numImagesPerScreen = visibleAreaWidth.toDouble() / imageWidth,
                scale = timeMsPerPixel / defaultTimeMsPerPixel,
                imageWidth = imageWidth,
                imageHeight = imageHeight
            )
        )
    }

    /**
     * The base scale needs a measured visibleAreaWidth, so the work waits for the next layout if
     * the view is not laid out yet or a layout is pending.
     */
    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        if (!isLaidOut || isLayoutRequested) {
            addOnLayoutChangeListener(object : OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View?,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {
                    // A one-shot listener that unregisters itself on the first layout.
                    v?.removeOnLayoutChangeListener(this)

                    // Pixels per ms of the screen duration. 1080 px over 10000 ms gives 0.108.
                    val timeMsPerPixel =
                        visibleAreaWidth.toDouble() / meta.durationScreenScaleMicroSec.micro2milli()
                    val oldDefaultTimeMsPerPixel = defaultTimeMsPerPixel
                    defaultTimeMsPerPixel = timeMsPerPixel

                    // The first meta sets the scale equal to the base. Later metas keep the user's
                    // zoom ratio: a base of 0.1 at 2x zoom (0.2) becomes 0.24 when the base moves
                    // to 0.12.
                    oldDefaultTimeMsPerPixel.takeIf { it == 0.0 }?.also {
                        this@TimelineVideoContainerV2View.timeMsPerPixel = defaultTimeMsPerPixel
                    } ?: run {
                        this@TimelineVideoContainerV2View.timeMsPerPixel *=
                            defaultTimeMsPerPixel / oldDefaultTimeMsPerPixel
                    }
                    // Records the scale the thumbs now match and clears the stretch flag, so
                    // imageScaleFactor returns to 1.0.
                    previousThumbsTimeMsPerPixel = this@TimelineVideoContainerV2View.timeMsPerPixel
                    shouldScaleVideoTimeline = false
                    actionCallback?.onTimeValueCalculated(this@TimelineVideoContainerV2View.timeMsPerPixel)
                    this@TimelineVideoContainerV2View.invalidateViewsInternal()
                }
            })
        } else {
            // Same computation as the deferred branch, run at once when layout is current.
            val timeMsPerPixel =
                visibleAreaWidth.toDouble() / meta.durationScreenScaleMicroSec.micro2milli()
            val oldDefaultTimeMsPerPixel = defaultTimeMsPerPixel
            defaultTimeMsPerPixel = timeMsPerPixel
            oldDefaultTimeMsPerPixel.takeIf { it == 0.0 }?.also {
                this@TimelineVideoContainerV2View.timeMsPerPixel = defaultTimeMsPerPixel
            } ?: run {
                this@TimelineVideoContainerV2View.timeMsPerPixel *=
                    defaultTimeMsPerPixel / oldDefaultTimeMsPerPixel
            }
            previousThumbsTimeMsPerPixel = this.timeMsPerPixel
            shouldScaleVideoTimeline = false
            actionCallback?.onTimeValueCalculated(this.timeMsPerPixel)
            invalidateViewsInternal()
        }
    }

    /**
     * Thumbnails are keyed by mediaId. A clip missing from the map gets an empty list, which
     * replaces its previous thumbs.
     */
    fun setThumbs(data: Map<ParcelUuid, List<Bitmap>>) {
        videoRecords.forEach {
            val thumbs = data[it.first.mediaId] ?: emptyList()
            it.second.getContentView().setThumbs(thumbs)
        }
    }

    /**
     * Always discards every existing icon and rebuilds them from the models, so icon views never
     * carry over between playlists.
     */
    private fun addTransitions(newTransitions: List<TransitionData>) {
        SdkLogger.debug(TAG, "Add transition views = $newTransitions")
        // Remove all previous transition views
        transitions.forEach {
            removeView(it.second)
        }
        // Create transition views according to new models
        transitions = newTransitions
            .map {
                TransitionIconView(context).apply {
                    id = generateViewId()
                    // The model is stored in the tag. Both the click callback and the pairing
                    // below read it back from there.
                    tag = it
                    layoutParams = LayoutParams(
                        transitionIconViewSize,
                        transitionIconViewSize
                    )
                    background = ContextCompat.getDrawable(context, transitionIconBg)
                    setIconSize(transitionIconImageSize)
                    setIcon(it.effectProvider.iconRes)
                    setOneFirePerIntervalClickListener(
                        ClickInterval.SHORT,
                        { onTransitionIconClickCallback(it!!) }
                    )

                    // Icons start invisible here. invalidateTransitionViews positions them against
                    // laid-out clips and makes them visible.
                    setTransitionIconParams(this, it, false)

                    // A transition with no effect URI shows the empty icon.
                    updateIcon(it.effectUri != Uri.EMPTY)
                }.also { view ->
                    addView(view)
                }
            }
            .map { it.tag as TransitionData to it }
    }

    private val onTransitionIconClickCallback: (View) -> Unit = { it: View ->
        val tag = it.tag as TransitionData
        SdkLogger.debug(TAG, "Clicked on transition = $tag")
        actionCallback?.onTransitionIconClicked(tag)
    }

    /**
     * Selects the applied-transition drawable or the empty one.
     */
    private fun TransitionIconView.updateIcon(enabled: Boolean) {
        setIcon(
            if (enabled) {
                com.fenriro.sdk.effects.ve.R.drawable.ic_transition_on
            } else {
                com.fenriro.sdk.effects.ve.R.drawable.ic_transition_empty_active
            }
        )
    }

    // Posted so that child positions are updated on the next frame
    private val invalidateViewCallback = Runnable {
        invalidateViewsInternal()
    }

    /**
     * Removing the pending callback before posting coalesces many calls in one frame into a single
     * relayout. invalidate makes dispatchDraw reapply the scroll position.
     */
    private fun invalidateView() {
        removeCallbacks(invalidateViewCallback)
        post(invalidateViewCallback)
        invalidate()
    }

    /**
     * Clips are positioned before icons, because icon placement reads clip x and y.
     */
    private fun invalidateViewsInternal() {
        if (timeMsPerPixel == 0.0) {
            // Nothing to lay out until the time scale is known
            return
        }

        videoRecords.forEach {
            val videoRange = it.first
            setRangeViewParams(it.second, videoRange)
            it.second.invalidatePlaybackRange(videoRange)
        }

        if (supportsTransitions) {
            invalidateTransitionViews()
        }
    }

    private fun invalidateTransitionViews() {
        // Each next overlapping transition icon decreases in elevation
        // to create illusion of tower
        val maxTransitionElevation = TRANSITION_ICON_MAX_ELEVATION
        val minTransitionElevation = TRANSITION_ICON_MIN_ELEVATION

        var currentElevation = maxTransitionElevation
        // The elevation range 8 to 4 is split by the icon count: four icons give a step of 1.
        val elevationStep = (maxTransitionElevation - minTransitionElevation) / transitions.size

        var previousIconViewCoordinates = 0f..0f
        // An icon whose left x lies inside the previous icon's span is dropped one step, down to
        // at most 4. An icon that does not overlap keeps the current value. currentElevation never
        // rises again within a pass.
        transitions.forEach {
            val view = it.second
            setTransitionIconParams(view, it.first, true)

            /*
            [T1] [T2]  [T3] [T4]
            |  |  | |     |     |
            [V1]    [V2]    [V3]
             */
            view.resolveTransitionElevation(previousIconViewCoordinates) { isSubsequent ->
                if (isSubsequent) {
                    currentElevation = max(currentElevation - elevationStep, minTransitionElevation)
                }
                currentElevation
            }

            previousIconViewCoordinates = it.second.x..(it.second.x + it.second.width)
        }
    }

    /**
     * Builds three nested layers: a TimelineVideoView for thumbnails, a wrapper that adds the
     * duration label and a selectable foreground, and an outer TimelinePointersView with trim
     * handles. getContentView and getTimeView unwrap these layers. The initial width is 0 when the
     * scale is still unknown.
     */
    private fun createVideoView(videoRange: VideoRecordRange): TimelinePointersView =
        TimelineVideoView(context)
            .apply {
                id = generateViewId()
                layoutParams = ViewGroup.LayoutParams(
                    (timeMsPerPixel * videoRange.providePlaybackDurationMs()).roundToInt(),
                    imageHeight
                )
                bgColor = videoViewBgColor
                cornerRadius = this@TimelineVideoContainerV2View.cornerRadius
                actionCallback = timelineVideoViewCallback
            }
            .let { videoView ->
                VideoTimelineWrapperView(context).apply {
                    layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, imageHeight)
                    addView(videoView)
                    addTimeLabel()
                    foreground = ContextCompat.getDrawable(context, R.drawable.bg_selectable_video_timeline)
                }
            }
            .wrapToPointersView(videoRange)

    /**
     * The outer pointers view is the one that holds the range tag and gets the click, drag and
     * long-click listeners.
     */
    private fun VideoTimelineWrapperView.wrapToPointersView(videoRange: VideoRecordRange): TimelinePointersView =
        TimelinePointersView(
            rangeLeftPointerResId,
            rangeRightPointerResId,
            this,
            this@TimelineVideoContainerV2View.context
        ).apply {
            id = generateViewId()
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            setOneFirePerIntervalClickListener(
                ClickInterval.SHORT,
                { onRangeClickCallback(it!!) }
            )
            setOnTouchListener(videoRangeDragTouchListener)
            setOnLongClickListener(onRangeLongClickListener)

            // center pointers vertically
            if (isLaidOut && !isLayoutRequested) {
                y = (this@TimelineVideoContainerV2View.height - imageHeight) / 2f
            } else {
                addOnLayoutChangeListener(object : OnLayoutChangeListener {
                    override fun onLayoutChange(
                        v: View?,
                        left: Int,
                        top: Int,
                        right: Int,
                        bottom: Int,
                        oldLeft: Int,
                        oldTop: Int,
                        oldRight: Int,
                        oldBottom: Int
                    ) {
                        v?.removeOnLayoutChangeListener(this)
                        y = (this@TimelineVideoContainerV2View.height - imageHeight) / 2f
                    }
                })
            }

            // This runs before the new list is assigned to videoRecords, so the x computed here is
            // provisional. The invalidateView call in setVideoPlaylist recomputes it.
            setRangeViewParams(this, videoRange)
        }

    /**
     * x is the host start position plus the widths of all clips before this one in videoRecords.
     * With a start of 540 and preceding clips of 2000 ms and 1500 ms at 0.05, x is 540 + 100 + 75
     * = 715. The clip is also stored in the view's tag for drag and click handlers.
     */
    private fun setRangeViewParams(
        rangeView: View,
        videoRange: VideoRecordRange
    ) {
        rangeView.setVideoRange(videoRange)
        val startPosition = actionCallback?.getStartPosition() ?: 0

        val playlistedTimelineRange = videoRecords.takeWhile {
            it.first.mediaId != videoRange.mediaId
        }
        val previousImagesRange = playlistedTimelineRange.map {
            (timeMsPerPixel * it.first.providePlaybackDurationMs()).roundToInt()
        }.sum()

        val thumbsView = rangeView.getContentView()
        thumbsView.updateLayoutParams {
            width = (timeMsPerPixel * videoRange.providePlaybackDurationMs()).roundToInt()
        }

        if (shouldSetThumbsParamsDirectly) {
            thumbsView.thumbsRotation = videoRange.rotation
            // The trim offset in px: playing from 4000 ms at 0.05 hides the first 200 px of
            // thumbs.
            thumbsView.offset = timeMsPerPixel * videoRange.playFromMs
        }
        // Thumbs are stretched only during a zoom, until thumbs for the new scale arrive.
        val timeScaleFactor = if (shouldScaleVideoTimeline) timeMsPerPixel / previousThumbsTimeMsPerPixel else 1.0
        thumbsView.imageScaleFactor = timeScaleFactor
        rangeView.x = (startPosition + previousImagesRange).toFloat()
        rangeView.isSelected = videoRange.mediaId == selectedVideo?.mediaId
        val timeView: TextView? = rangeView.getTimeView()
        timeView?.let {
            timeView.text = actionCallback?.getFormattedDuration(videoRange.providePlaybackDurationMs())
            // With transitions supported, the duration label shows only on the selected clip.
            // Otherwise its visibility is left unchanged.
            if (supportsTransitions) {
                timeView.isVisible = rangeView.isSelected
            }
        }

        // The selected clip (10) draws above transition icons (4 to 8), and those draw above
        // unselected clips (2).
        rangeView.elevation = if (rangeView.isSelected) {
            CHILD_MAX_ELEVATION
        } else {
            CHILD_MIN_ELEVATION
        }
    }

    /**
     * Centres the icon on the left edge of the clip whose mediaId equals rightVideoRecordId. If no
     * clip matches, the icon keeps its old position and only its visibility is set.
     */
    private fun setTransitionIconParams(
        transitionIconView: View,
        transitionData: TransitionData,
        isVisible: Boolean
    ) {
        videoRecords.firstOrNull {
            val clip = it.second.getVideoRange()
            clip?.mediaId == transitionData.rightVideoRecordId
        }?.let {
            val view = it.second
            transitionIconView.run {
                // Half the icon width is taken with integer division before subtracting, so a 49
                // px icon is shifted by 24.
                x = view.x - width / 2
                y = view.y + (view.height - height) / 2

                isActivated = transitionData.isAvailable
            }
        }

        transitionIconView.visibility = if (isVisible) {
            VISIBLE
        } else {
            INVISIBLE
        }
    }

    /**
     * Only the icon's left x is tested against the previous icon's span to decide whether it
     * stacks.
     */
    private fun View.resolveTransitionElevation(
        previousIconViewCoordinates: ClosedRange<Float>,
        provideElevation: (isSubsequent: Boolean) -> Float
    ) {
        this.elevation = provideElevation(previousIconViewCoordinates.contains(this.x))
    }

    /**
     * Turns finger movement into clip trimming and auto-scroll for the view being dragged.
     * previousX of -1 means no finger sample has been taken yet in this drag.
     */
    private inner class VideoRangeDragTouchCallback : TimelineDragTouchListener.ActionCallback {

        private var previousX: Float = -1.0f
        private var currentScrollOffset: Int = 0
        private var previousHorizontalScrollUpdateTime = -1L

        override fun onStart(rangeView: View) {
            rangeView.elevation = CHILD_MAX_ELEVATION
            (rangeView as? TimelinePointersView)?.activateCurrentPointer(true)
            actionCallback?.onDragActionStarted()
        }

        /**
         * Converts the final px width and offset back into ms and reports the new range. It then
         * asks the host to move the playback position to the edge that was dragged. For
         * RIGHT_POINTER with x 300, width 200, first clip at 100 and previousPosition 50, the
         * offset is 350. Other modes send 0.
         */
        override fun onEnd(rangeView: View, y: Float) {
            previousX = -1f
            (rangeView as? TimelinePointersView)?.activateCurrentPointer(false)
            val videoRange: VideoRecordRange = getResultRange(rangeView)
            (rangeView as? TimelinePointersView)?.invalidatePlaybackRange(videoRange)

            actionCallback?.onVideoRangeChanged(
                videoRange
            )

            val startDiff = videoRecords.firstOrNull()?.second?.x ?: 0f

            val offsetFactor = when (rangeView.effectDragMode) {
                TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
                    (rangeView.x +
                            rangeView.getContentView().layoutParams.width -
                            startDiff -
                            previousPosition).roundToInt()
                }
                TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
                    (rangeView.x - startDiff - previousPosition).roundToInt()
                }
                else -> 0
            }

            actionCallback?.changePosition(offsetFactor)
        }

        override fun onLocation(
            rangeView: View,
            x: Float,
            y: Float,
            fingerX: Float,
            fingerY: Float
        ) {
            // The first sample of a drag only sets the baseline, so it produces a delta of 0.
            if (previousX == -1f) {
                previousX = fingerX
            }
            performHorizontalScroll(fingerX)
            // Finger deltas resize the clip only while no auto-scroll is animating, and
            // requestLayout lets onMeasure grow the container. While scrolling, previousX is not
            // advanced, so the next direct resize applies all finger movement since the last
            // direct step.
            if (isScrollerIdle) {
                updateViewSizeOnDrag(rangeView, (fingerX - previousX).roundToInt())
                previousX = fingerX
                requestLayout()
            } else {
                // Clears any pending delayed run, so only one scrollerRunnable chain is active.
                scrollerHandler.removeCallbacksAndMessages(null)
                scrollerHandler.post(scrollerRunnable)
            }
        }

        // Depending on the [fingerX], we have to scroll
        // timeline video view to left or right
        private fun performHorizontalScroll(
            fingerX: Float
        ) {
            // throttle scroll updates
            val currentUpdateTime = SystemClock.elapsedRealtime()

            // The throttle timestamp is updated only when a scroll starts, so outside the zones
            // this check passes on every sample.
            if (currentUpdateTime - previousHorizontalScrollUpdateTime >= HORIZONTAL_SCROLL_UPDATE_DELAY_MS) {
                val scrollToEnd = fingerX > visibleAreaWidth * (1f - scrollableAreaPercent)
                val scrollToStart = fingerX < visibleAreaWidth * scrollableAreaPercent

                // The offset grows by scrollInitialOffset on each update while the finger stays in
                // a zone, so 20 px steps give 20, 40, 60. A 2 px tolerance keeps small finger
                // movements in the opposite direction from cancelling the scroll. Leaving both
                // zones resets the offset to 0.
                currentScrollOffset = if (scrollToEnd &&
                    fingerX - previousX >= -2f
                ) {
                    // prevent left scrolling when dragging pointer right
                    currentScrollOffset + scrollInitialOffset
                } else if (scrollToStart &&
                    fingerX - previousX <= 2f
                ) {
                    // prevent right scrolling when dragging pointer left
                    currentScrollOffset - scrollInitialOffset
                } else {
                    0
                }

                // Restarts the scroller from the already consumed X, with currentScrollOffset as
                // the distance.
                if (currentScrollOffset != previousScrollPosition) {
                    scroller.forceFinished(true)
                    scroller.startScroll(
                        previousScrollPosition, 0,
                        currentScrollOffset,
                        0
                    )
                    isScrollerIdle = false
                    previousHorizontalScrollUpdateTime = currentUpdateTime
                }
            }
        }

        /**
         * Divides px by the scale to get ms. At 0.05, an offset of 200 px gives playFromMs 4000,
         * and a width of 150 px adds 3000, so playToMs is 7000. It throws if the view has no range
         * tag.
         */
        private fun getResultRange(rangeView: View): VideoRecordRange {
            val videoRange = rangeView.getVideoRange()
                ?: throw IllegalStateException("Video range is null!")
            val timelineVideoView = rangeView.getContentView()

            val offset = (timelineVideoView.offset / timeMsPerPixel).roundToLong()
            return videoRange.copy(
                playFromMs = offset,
                playToMs = offset + (timelineVideoView.layoutParams.width / timeMsPerPixel).roundToLong()
            )
        }
    }

    /**
     * Resizes the dragged clip by delta px according to the drag mode, shifts the other clips,
     * icons and container to match, and returns the px change that was applied. The width is kept
     * at least the host's minimum duration in px: 1000 ms at 0.05 is 50 px.
     */
    private fun updateViewSizeOnDrag(view: View, delta: Int): Int {
        var changedWidth = 0
        val range = view.getVideoRange()
            ?: throw IllegalStateException("Video range is null!")

        val contentView = view.getContentView()
        val initialWidth = contentView.layoutParams.width
        val minRangeDurationPx = ((actionCallback?.getMinRangeDurationMs()
            ?: 0L) * timeMsPerPixel).toInt()
        val msPerPxWidth = when (view.effectDragMode) {
            // The left pointer moves the clip's start, so delta is negated: width 150 with delta
            // +30 becomes 120. The width cannot exceed playToMs in px, because the start cannot go
            // before 0.
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
                val maxWidth = (range.playToMs * timeMsPerPixel).toInt()
                    .coerceAtLeast(minRangeDurationPx)
                (contentView.layoutParams.width + delta * -1).coerceIn(minRangeDurationPx, maxWidth)
            }
            // The right pointer cannot extend past the end of the source media: (durationMs -
            // playFromMs) in px.
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
                val maxWidth =
                    ((range.durationMs - range.playFromMs) * timeMsPerPixel).toInt()
                        .coerceAtLeast(minRangeDurationPx)

                (contentView.layoutParams.width + delta).coerceIn(minRangeDurationPx, maxWidth)
            }
            else -> contentView.width
        }

        contentView.updateLayoutParams {
            width = msPerPxWidth
        }

        view.getTimeView()?.let {
            // The label shows the new width in ms, truncated toward zero.
            val timeMs = (msPerPxWidth.toDouble() / timeMsPerPixel).toLong()
            it.text = actionCallback?.getFormattedDuration(timeMs)
        }

        when (view.effectDragMode) {
            // The trim offset moves by delta, clamped to 0..maxWidth. changedWidth is the offset
            // shift actually applied, truncated to an int. That shift moves this clip, every clip
            // before it, and the icons up to and including the one on this clip's left edge. If
            // there is no such icon, indexOfFirst gives -1 and no icons move.
            TimelineEffectsContainerView.DragMode.LEFT_POINTER -> {
                val maxWidth = (range.playToMs * timeMsPerPixel).toInt()
                    .coerceAtLeast(minRangeDurationPx) - minRangeDurationPx
                val prevOffset = contentView.offset
                contentView.offset = contentView.offset + delta
                contentView.offset =
                    contentView.offset
                        .coerceIn(0.0, maxWidth.toDouble())
                changedWidth = (contentView.offset - prevOffset).toInt()
                view.x += changedWidth.toFloat()

                videoRecords.takeWhile {
                    it.first.mediaId != range.mediaId
                }.forEach {
                    it.second.x += changedWidth.toFloat()
                }
                transitions.take(
                    transitions.indexOfFirst {
                        it.first.rightVideoRecordId == range.mediaId
                    } + 1
                ).forEach {
                    it.second.x += changedWidth.toFloat()
                }
            }
            TimelineEffectsContainerView.DragMode.RIGHT_POINTER -> {
                // Other views move by fixed fractions of the width change. For changedWidth 40:
                // earlier clips, earlier icons and this clip move +20, later clips and icons move
                // +60, and the container moves +10.
                changedWidth = msPerPxWidth - initialWidth

                // Move video ranges before the dragged one
                videoRecords.takeWhile {
                    it.first.mediaId != range.mediaId
                }.forEach {
                    it.second.x += changedWidth / 2f
                }

                // Move video ranges after the dragged one
                val inputForForClipsRight = videoRecords.takeLastWhile { viewPair ->
                    viewPair.first.mediaId != range.mediaId
                }
                for (clipAndView in inputForForClipsRight) {
                    clipAndView.second.x += changedWidth.toFloat() * 3 / 2
                }

                val transitionIndex = transitions.indexOfFirst { transition ->
                    transition.first.rightVideoRecordId == range.mediaId
                }

                // Move transitions up to the left edge of the dragged range
                for (transitionAndView in transitions.take(transitionIndex + 1)) {
                    transitionAndView.second.x += changedWidth / 2f
                }

                // Move transitions after the dragged range
                val inputForTransitionsRight = transitions.takeLastWhile { transition ->
                    transition.first.rightVideoRecordId != range.mediaId
                }
                for (clipAndView in inputForTransitionsRight) {
                    clipAndView.second.x += changedWidth.toFloat() * 3 / 2
                }
                x += changedWidth.toFloat() / 4
                view.x += changedWidth.toFloat() / 2
            }
            else -> {
                changedWidth = 0
            }
        }
        return changedWidth
    }

    /**
     * The clip is stored under a dedicated tag key, so the plain tag stays free.
     */
    private fun View.getVideoRange(): VideoRecordRange? =
        getTag(R.id.tag_video_range) as? VideoRecordRange

    private fun View.setVideoRange(value: VideoRecordRange?) =
        setTag(R.id.tag_video_range, value)

    /**
     * Runs scrollerRunnable on the UI thread, where the views it moves live.
     */
    private val scrollerHandler = Handler(Looper.getMainLooper())

    /**
     * Scroller.computeScrollOffset returns true while the scroll is still animating, so the drag
     * branch runs only mid-animation, with a view in drag and a non-zero step. It then reschedules
     * itself every 10 ms. Any other case ends the scroll and marks the scroller idle, which
     * returns resizing to onLocation.
     */
    private val scrollerRunnable = object : Runnable {
        override fun run() {
            val scrollFinished = scroller.computeScrollOffset()
            val currentView = videoRangeDragTouchListener.currentViewInDrag
            val diff =
                scaleUp(scroller.currX - previousScrollPosition, 4)
            var dragHandled = false
            if (scrollFinished && currentView != null && diff != 0) {
                // Handle scrolling and pointer dragging
                val scrolledWidth =
                    updateViewSizeOnDrag(currentView, diff)
                dragHandled = true

                // A negative change moves every clip and icon by twice its magnitude. A positive
                // change moves the container left by the change instead.
                if (scrolledWidth < 0) {
                    // Shift all video ranges and transition icons
                    videoRecords.forEach { it.second.x -= (scrolledWidth * 2).toFloat() }

                    transitions.forEach { it.second.x -= (scrolledWidth * 2).toFloat() }
                } else {
                    // Move complete timeline video view
                    x -= scrolledWidth.toFloat()
                }
                previousScrollPosition = scroller.currX
                requestLayout()
                // run again after SCROLLER_UPDATE_DELAY_MS
                scrollerHandler.removeCallbacksAndMessages(null)
                scrollerHandler.postDelayed(
                    this,
                    SCROLLER_UPDATE_DELAY_MS
                )
            }
            // just handle scrolling
            if (!dragHandled) {
                isScrollerIdle = true
                scroller.forceFinished(true)
                previousScrollPosition = 0
                scrollerHandler.removeCallbacksAndMessages(null)
            }
        }
    }

    /**
     * Rounds the magnitude up to the next multiple of step and keeps the sign: 5 becomes 8, -5
     * becomes -8, 8 stays 8 and 0 stays 0. A step of 0 returns the value unchanged.
     */
    private fun scaleUp(value: Int, step: Int): Int {
        if (step != 0) {
            val remain = value.absoluteValue % step
            if (remain != 0) {
                return (value.absoluteValue + step - remain) * value.sign
            }
        }
        return value
    }

    /**
     * Unwraps the nesting built by createVideoView down to the thumbnails view. It throws for any
     * other view type.
     */
    private fun View.getContentView(): TimelineVideoView {
        return when (this) {
            is TimelineVideoView -> this
            is VideoTimelineWrapperView -> this.videoTimelineView
            is TimelinePointersView -> this.contentView.getContentView()
            else -> throw IllegalArgumentException("Not found")
        }
    }

    /**
     * Unwraps to the duration label and returns null for view types that have none.
     */
    private fun View.getTimeView(): TextView? {
        return when (this) {
            is TextView -> this
            is VideoTimelineWrapperView -> this.timeLabelText
            is TimelinePointersView -> this.contentView.getTimeView()
            else -> null
        }
    }

    /**
     * The icon elevations 4 to 8 sit between the unselected (2) and selected (10) clip elevations.
     * The delays set the throttle for starting scrolls and the tick rate of scrollerRunnable.
     */
    companion object {
        private const val AUTO_SCROLL_STOP_THRESHOLD = 2
        private const val TRANSITION_ICON_MIN_ELEVATION = 4f
        private const val TRANSITION_ICON_MAX_ELEVATION = 8f
        private const val CHILD_MIN_ELEVATION = 2f
        private const val CHILD_MAX_ELEVATION = 10f
        private const val HORIZONTAL_SCROLL_UPDATE_DELAY_MS = 30L
        private const val SCROLLER_UPDATE_DELAY_MS = 10L
        private const val TAG = "VEV2TimelineVideoContainer"
    }
}
