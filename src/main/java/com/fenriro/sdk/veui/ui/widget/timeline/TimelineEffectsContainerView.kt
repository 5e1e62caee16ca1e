/*
 * Lays out timed effects as track views on stacked horizontal timelines and turns touch gestures
 * into effect edits. setEffects and setSelectedEffect post a debounced rebuild. The rebuild
 * matches child views to the effect list by uuid, creates views through timelineViewProvider and
 * places them from timeMsPerPixel, timelineIndex and the host's start position. A long press
 * starts a drag. TimelineDragTouchListener then feeds finger positions to TrackDragTouchCallback,
 * which moves or resizes the view within its neighbours and limits and auto-scrolls near the
 * edges. On release it turns the view's geometry back into an effect. Horizontal scroll comes from
 * the host and is applied in dispatchDraw; vertical scroll uses scrollY and a Scroller.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.SystemClock
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.DecelerateInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Scroller

import androidx.core.graphics.BlendModeColorFilterCompat
import androidx.core.graphics.BlendModeCompat
import androidx.core.graphics.ColorUtils
import androidx.core.view.children
import androidx.core.view.get
import androidx.core.view.updateLayoutParams

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.locationRect
import com.fenriro.sdk.core.ui.ClickInterval
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.AddAudioButtonEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.widget.AddSoundButtonView

import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * 'Extension' property for any views, represents current drag mode of timeline view - EFFECT/LEFT_POINTER/RIGHT_POINTER.
 */
var View.effectDragMode: TimelineEffectsContainerView.DragMode?
    /**
     * Drag mode is saved as a view tag; a tag of another type reads as null.
     */
    get() = getTag(R.id.tag_timeline_drag_mode) as? TimelineEffectsContainerView.DragMode
    set(value) {
        setTag(R.id.tag_timeline_drag_mode, value)
    }

@SuppressLint("ClickableViewAccessibility")
class TimelineEffectsContainerView @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attr, defStyle) {

    /**
     * Contract with the host. Positions are pixels on the host's horizontal axis and durations are
     * milliseconds. The view asks for the limits again on each use.
     */
    interface ActionCallback {
        fun onOutsideClick()
        fun onDragActionStarted(mode: DragMode?, effect: TimedEffect?)
        fun switchEffectSelection(effect: TimedEffect?)
        fun onEffectChanged(effect: TimedEffect)
        fun getCurrentPosition(): Int
        fun getStartPosition(): Int
        fun getMaxPosition(): Int
        fun changePosition(offset: Int)

        fun changeShadowVisibility(
            topVisible: Boolean,
            bottomVisible: Boolean
        )

        fun changeIncrementCountShadowVisibility(
            topVisible: Boolean,
            bottomVisible: Boolean
        )

        fun incrementTimelineCount(topIncrement: Boolean)
        fun getSupportsTimePointers(): Boolean
        fun getSupportsTimelineCountIncrement(): Boolean
        fun recalculateEffect(effect: TimedEffect): TimedEffect?
        fun getVideoTimelineDurationMs(): Long
        fun getMinEffectDurationMs(): Long
        fun getMaxEffectDurationMs(): Long
        fun shouldUpdateEffectViewImmediately(effect: TimedEffect): Boolean
    }

    /**
     * EFFECT moves the whole track; the pointer modes resize it from one edge. Each view stores
     * its mode through effectDragMode.
     */
    enum class DragMode {
        LEFT_POINTER,
        RIGHT_POINTER,
        EFFECT
    }

    /**
     * setEffectParams compares it by uuid to mark the selected track.
     */
    private var selectedEffect: TimedEffect? = null
    /**
     * Must be set before the first rebuild runs, because it creates and updates every track view.
     */
    internal lateinit var timelineViewProvider: TimelineViewProvider
    private var effects = emptyList<TimedEffect>()
    /**
     * Milliseconds are multiplied by this value to give pixels: a 2000 ms effect at 0.1 is 200 px
     * wide. While it is 0.0, the posted rebuild skips the track views.
     */
    private var timeMsPerPixel = 0.0

    /**
     * Last raw Y seen by onTouchEvent; the next move scrolls by the difference from it.
     */
    private var previousPositionY = 0f
    /**
     * Host position at the previous draw. The difference to the current position shifts a dragged
     * view, so it stays under the finger while the host scrolls.
     */
    private var previousPosition = 0
    private var initialPositionY = 0f
    private var isScrolling = false
    private lateinit var detector: GestureDetector

    /**
     * setEffects replaces it when a helper is passed. It turns millisecond positions into time
     * bundles for visual effects.
     */
    private var durationHelper = DurationHelper()

    /**
     * Raises the tapped track above its siblings and asks the host to select its effect. A view
     * without an effect tag is only raised.
     */
    private val onTrackClickCallback: (View) -> Unit = { view ->
        view.bringToFront()
        getTimedEffect(view)?.let { effect ->
            actionCallback?.switchEffectSelection(effect)
        }
    }
    /**
     * A long press starts a drag. Views without a stored mode default to EFFECT; pointer wrappers
     * have already set their mode in their own touch listener. Returning false leaves the long
     * click unconsumed.
     */
    private val onTrackLongClickListener = View.OnLongClickListener { view ->
        if (getTimedEffect(view) == null) {
            false
        } else {
            view.effectDragMode = view.effectDragMode ?: DragMode.EFFECT
            trackDragTouchListener.startDrag(view)
            false
        }
    }

    /**
     * Body of the debounced rebuild. It also refreshes the edge shadows, since the content height
     * may have changed.
     */
    private val invalidateViewCallback = Runnable {
        if (timeMsPerPixel != 0.0) {
            invalidateTrackViews()
        }
        addHorizontalShadowIfNeeded()
    }

    /**
     * Screen rect of this view, cut at the display width and refreshed in onMeasure. The
     * edge-scroll and outside-drop checks compare raw finger coordinates against it.
     */
    private val visibleAreaRect = Rect()

    /**
     * A real change recomputes each row's Y and requests layout; setting the same value does
     * nothing.
     */
    var timelineCount = DEFAULT_TIMELINE_COUNT
        set(value) {
            val prevCount = field
            field = value
            if (prevCount != field) {
                timelineIndexYValues = calculateTimelineYValues(value)
                requestLayout()
            }
        }

    /**
     * Caps the measured height at this many timelines; further rows are reached by vertical
     * scroll.
     */
    var maxVisibleTimelineCount = DEFAULT_MAX_VISIBLE_TIMELINES
        set(value) {
            field = value
            requestLayout()
            invalidate()
        }

    /**
     * When true, a dragged track that was not selected becomes selected on release.
     */
    var selectAfterDrag = false

    /**
     * When true, a track's start may go up to one minimum effect width before the end, even if its
     * body then reaches past the end.
     */
    var moveEffectsOverLimitsIsAvailable = true

    /**
     * Chooses the V2 width limits for resizing and is passed to the background color provider.
     */
    var editorV2 = false

    /**
     * Adds 80% of one timeline's height to the measured height.
     */
    var showPartiallyNextTimeline = false

    var actionCallback: ActionCallback? = null

    /**
     * Maps each timeline index to the top Y of its row.
     */
    private var timelineIndexYValues = calculateTimelineYValues(timelineCount)

    /**
     * Shared by all track views; TrackDragTouchCallback does the actual drag handling.
     */
    private val trackDragTouchListener = TimelineDragTouchListener(TrackDragTouchCallback())

    /**
     * Runs flings and edge auto-scroll; dispatchDraw advances it on every frame.
     */
    private val scroller = Scroller(context, DecelerateInterpolator())
    /**
     * Set to false when the scroller starts, and back to true once dispatchDraw sees that it has
     * finished.
     */
    private var isScrollerIdle = true

    private val timelineHeight: Int

    private val singleLineVerticalMargin: Int

    private val trackDragInvalidColor: Int

    private val trackDragAlpha: Int

    private val trackDefaultAlpha: Int

    private val trackPadding: Int

    /**
     * Share of the visible width on each side that triggers horizontal auto-scroll during a drag,
     * clamped to 0..1. For example, 0.1 of a 1000 px width makes the outer 100 px on each side
     * active.
     */
    private val scrollableAreaPercent: Float

    /**
     * Step added to the accumulated horizontal scroll offset on each auto-scroll tick.
     */
    private val scrollInitialOffset: Int

    private val effectLeftPointerResId: Int

    private val effectRightPointerResId: Int

    init {
        context.obtainStyledAttributes(attr, R.styleable.TimelineEffectsContainerView).let {
            timelineHeight = it.getDimensionPixelSize(
                R.styleable.TimelineEffectsContainerView_timeline_effect_height,
                context.resources.getDimensionPixelSize(R.dimen.timeline_music_height)
            )
            singleLineVerticalMargin = it.getDimensionPixelSize(
                R.styleable.TimelineEffectsContainerView_timeline_single_line_vertical_margin,
                context.resources.getDimensionPixelSize(R.dimen.timeline_music_margin)
            )
            trackDragInvalidColor = it.getColor(
                R.styleable.TimelineEffectsContainerView_timeline_effect_drag_invalid_color,
                Color.GRAY
            )
            // Alpha values are clamped to the 0..255 channel range before use.
            trackDragAlpha = it.getInteger(
                R.styleable.TimelineEffectsContainerView_timeline_effect_drag_alpha,
                100
            ).coerceIn(0..255)
            trackDefaultAlpha = it.getInteger(
                R.styleable.TimelineEffectsContainerView_timeline_effect_default_alpha,
                200
            ).coerceIn(0..255)
            trackPadding = it.getDimensionPixelSize(
                R.styleable.TimelineEffectsContainerView_timeline_effect_padding,
                context.resources.getDimensionPixelSize(R.dimen.timeline_music_selection_rect_width)
            )
            it.recycle()
        }
        context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView).let {
            scrollableAreaPercent = it.getFloat(
                R.styleable.TimelineContainerView_timeline_scrollable_area_percent,
                0.1f
            )
                .coerceIn(0f..1f)
            scrollInitialOffset = it.getDimensionPixelOffset(
                R.styleable.TimelineContainerView_timeline_scroll_initial_offset,
                context.resources.getDimensionPixelSize(R.dimen.timeline_music_scroll_distance)
            )
            effectLeftPointerResId = it.getResourceId(
                R.styleable.TimelineContainerView_timelineEffectLeftPointer,
                R.drawable.ic_timeline_left_pointer
            )
            effectRightPointerResId = it.getResourceId(
                R.styleable.TimelineContainerView_timelineEffectRightPointer,
                R.drawable.ic_timeline_right_pointer
            )
            it.recycle()
        }
        initGestureListener()
    }

    /**
     * Each track view carries its effect as a tag. A view with a tag of another type, or with
     * none, reads as null, and the sync leaves it alone.
     */
    private fun getTimedEffect(view: View): TimedEffect? =
        view.getTag(R.id.tag_timed_effect) as? TimedEffect

    private fun setTimedEffect(view: View, value: TimedEffect) {
        view.setTag(R.id.tag_timed_effect, value)
    }

    /**
     * Runs the rebuild at once instead of posting it, so the geometry follows a zoom change in the
     * same pass.
     */
    fun setTimeMsPerPixel(timeMsPerPixel: Double) {
        this.timeMsPerPixel = timeMsPerPixel
        invalidateViewCallback.run()
    }

    /**
     * A null helper keeps the current DurationHelper.
     */
    fun setEffects(effects: List<TimedEffect>, helper: DurationHelper? = null) {
        this.effects = effects
        helper?.let { this.durationHelper = it }
        invalidateView()
    }

    /**
     * The add-audio button effect is ignored here, so it never becomes the selection.
     */
    fun setSelectedEffect(effect: TimedEffect?) {
        if (effect !is AddAudioButtonEffect) {
            this.selectedEffect = effect
            invalidateView()
        }
    }

    /**
     * Passes the position to each AddSoundButtonView child and skips every other child.
     */
    fun invalidateAddAudioButton(position: Int) {
        this.children.forEach { view ->
            if (view is AddSoundButtonView) {
                view.updateOffset(position)
            }
        }
    }

    /**
     * Width is the right edge of the furthest child: a child at x 300 measured 500 wide gives 800.
     * With no children, width is the spec size. Height is the smaller of all timelines and
     * maxVisibleTimelineCount timelines, so rows past the cap are reached by scrolling.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val heightFull = calculateHeight(timelineCount)
        val width = children
            .mapNotNull { it.measuredWidth + it.x }.maxOrNull()?.roundToInt()
            ?: MeasureSpec.getSize(widthMeasureSpec)
        val heightPartial = calculateHeight(maxVisibleTimelineCount)
        val minHeight =
            min(heightFull, heightPartial) + if (showPartiallyNextTimeline) (timelineHeight * 0.8).toInt() else 0
        setMeasuredDimension(width, minHeight)
        // Refreshed on every measure, so the drag checks use the current screen placement.
        getGlobalVisibleRect(visibleAreaRect)
        visibleAreaRect.right =
            min(width, context.resources.displayMetrics.widthPixels)
    }

    /**
     * Applies the horizontal scroll on each frame. A dragged view is first shifted by the host's
     * position change since the last frame. Then the whole container moves left by the current
     * position.
     */
    override fun dispatchDraw(canvas: Canvas) {
        val currentPosition = actionCallback?.getCurrentPosition() ?: 0
        (trackDragTouchListener.currentViewInDrag)?.let {
            updateDragViewPositionOnScroll(it, currentPosition, previousPosition)
        }
        x = -currentPosition.toFloat()
        previousPosition = currentPosition

        if (scroller.computeScrollOffset()) {
            // The fling or auto-scroll position is clamped into [0, max scroll]; the max is floored
            // at 0 so nothing scrolls when content is shorter than the view.
            scrollY = scroller.currY.coerceIn(0..computeMaxScrollY().coerceAtLeast(0))
        } else if (!isScrollerIdle) {
            isScrollerIdle = true
        }

        super.dispatchDraw(canvas)
    }

    /**
     * Always claims the event, so this view keeps getting the whole gesture. Releases are checked
     * for outside taps after the children have handled them.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        super.dispatchTouchEvent(ev)
        detectOutsideTouch(ev)
        return true
    }

    /**
     * On ACTION_UP, the flag below is true when the raw point lies in no child's screen rect; in
     * that case the host gets onOutsideClick.
     */
    private fun detectOutsideTouch(e: MotionEvent) {
        if (e.actionMasked == MotionEvent.ACTION_UP) {
            val x = e.rawX.toInt()
            val y = e.rawY.toInt()
            val isInsideAny = (0 until childCount).any {
                this[it].locationRect.contains(x, y)
            }.not()
            if (isInsideAny) {
                actionCallback?.onOutsideClick()
            }
        }
    }

    /**
     * While a track is dragged, the children keep the events. Otherwise, a vertical move of more
     * than TOUCH_DELTA (10 px) from the down point takes the gesture as a scroll. ACTION_DOWN
     * resets that state and stops any fling.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean {
        if (trackDragTouchListener.isDragInProgress) {
            super.onInterceptTouchEvent(event)
            return false
        }
        return when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                scroller.forceFinished(true)
                isScrolling = false
                initialPositionY = event.rawY
                false
            }
            MotionEvent.ACTION_MOVE -> {
                if (abs(event.rawY - initialPositionY) > TOUCH_DELTA) {
                    isScrolling = true
                    true
                } else {
                    false
                }
            }
            MotionEvent.ACTION_UP -> {
                // Intercepting the UP that ends a scroll keeps it from reaching a child as a
                // click.
                if (isScrolling) {
                    isScrolling = false
                    true
                } else {
                    false
                }
            }
            else -> false
        }
    }

    /**
     * Feeds the fling detector. While scrolling, it moves scrollY opposite to the finger: a finger
     * moving down 20 px lowers scrollY by 20, clamped to the content range.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (trackDragTouchListener.isDragInProgress) {
            return true
        }
        detector.onTouchEvent(event)
        if (event.actionMasked == MotionEvent.ACTION_MOVE && isScrolling) {
            // coerceIn throws when the max is negative, that is, when the content is shorter than
            // the view; the scroll then stays at 0.
            scrollY = try {
                (scrollY - (event.rawY - previousPositionY).roundToInt()).coerceIn(
                    0..computeMaxScrollY()
                )
            } catch (ex: IllegalArgumentException) {
                0
            }
        }
        previousPositionY = event.rawY
        return isScrolling
    }

    private fun isInside(v: View, e: MotionEvent): Boolean {
        return !(e.x < 0 ||
                e.y < 0 ||
                e.x > v.measuredWidth ||
                e.y > v.measuredHeight)
    }

    /**
     * Extent and range feed canScrollVertically, which drives the edge shadows and the
     * outside-drop checks.
     */
    override fun computeVerticalScrollExtent(): Int {
        return height
    }

    override fun computeVerticalScrollRange(): Int {
        return calculateHeight(timelineCount)
    }

    override fun onScrollChanged(l: Int, t: Int, oldl: Int, oldt: Int) {
        super.onScrollChanged(l, t, oldl, oldt)
        addHorizontalShadowIfNeeded()
    }

    /**
     * Sums the rows, the gaps between them, this view's own margins and its padding. For example,
     * 3 rows of 40 with margin 8 give 136 before padding and margins; 0 rows give 0 at once.
     */
    private fun calculateHeight(count: Int): Int {
        if (count == 0) return 0
        val timelinesHeight = timelineHeight * count + singleLineVerticalMargin * (count - 1)
        return timelinesHeight + ((layoutParams as? MarginLayoutParams)?.bottomMargin ?: 0) +
                ((layoutParams as? MarginLayoutParams)?.topMargin ?: 0) +
                paddingBottom + paddingTop
    }

    /**
     * Tells the host which vertical edges still have content beyond them.
     */
    private fun addHorizontalShadowIfNeeded() {
        val canScrollTop = this.canScrollVertically(-1)
        val canScrollBottom = this.canScrollVertically(1)
        actionCallback?.changeShadowVisibility(canScrollTop, canScrollBottom)
    }

    private fun invalidateView() {
        // Debounce here to prevent too many _current child views_ operations
        removeCallbacks(invalidateViewCallback)
        post(invalidateViewCallback)
    }

    /**
     * Matches children to effects by uuid. Views whose effect has left the list are removed.
     * Existing views get the new effect: their content is updated from the old effect and their
     * geometry is set again. Missing views are created. Views without an effect tag stay in place.
     */
    private fun invalidateTrackViews() {
        val toBeRemoved = mutableListOf<View>()
        val effIds = effects.map {
            it.uuid
        }.toSet()
        children.forEach { view ->
            val effect = getTimedEffect(view)
            if (effect != null) {
                if (!effIds.contains(effect.uuid)) {
                    toBeRemoved.add(view)
                }
            }
        }
        toBeRemoved.forEach { removeView(it) }

        effects.forEachIndexed { _, effect ->
            val existingView = children.find { getTimedEffect(it)?.uuid == effect.uuid }
            if (existingView != null) {
                val existingEffect = getTimedEffect(existingView)
                if (existingEffect != null) {
                    timelineViewProvider.updateView(
                        existingView.getContentView(),
                        effect,
                        existingEffect,
                        timeMsPerPixel
                    )
                }
                setEffectParams(existingView, effect)
            } else {
                // Effects with attachToTimeline false get no new view.
                if (effect.attachToTimeline) {
                    addView(createTimedEffectView(effect))
                }
            }
        }
    }

    /**
     * Builds the content view. It keeps a positive width from the provider or falls back to wrap
     * content, fixes the height to one timeline and tints the outline background. The base color
     * is stored as a tag, so the drag tint can later be reset to it.
     */
    private fun createTimedEffectView(timedEffect: TimedEffect): View {
        val view = timelineViewProvider.provideView(context, timedEffect, timeMsPerPixel).also {
            it.layoutParams = ViewGroup.LayoutParams(
                if ((it.layoutParams?.width ?: ViewGroup.LayoutParams.WRAP_CONTENT) > 0)
                    it.layoutParams.width else ViewGroup.LayoutParams.WRAP_CONTENT,
                timelineHeight
            )
            it.setBackgroundResource(
                timelineViewProvider.provideBackgroundOutlineResource(
                    it
                )
            )
            val bgColor = timelineViewProvider.provideBackgroundColor(it.context, timedEffect, trackDefaultAlpha, editorV2)
            setColorFilter(it, bgColor)
            it.setTag(R.id.tag_color_filter_color, bgColor)
            it.setPadding(trackPadding, trackPadding, trackPadding, trackPadding)
        }.wrapToPointersView(timedEffect)
        return view
    }

    /**
     * Wraps the content in a TimelinePointersView when the host supports pointers and the view is
     * not an add-sound button. The click, touch and long-click listeners go on the outer view,
     * which is the one added as a child.
     */
    private fun View.wrapToPointersView(timedEffect: TimedEffect): View {
        val view = let { eff ->
            if (actionCallback?.getSupportsTimePointers() == true && supportsPointers(eff)) {
                TimelinePointersView(
                    effectLeftPointerResId, effectRightPointerResId, eff, this@TimelineEffectsContainerView.context
                ).also {
                    it.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                }
            } else {
                eff
            }
        }
        view.setOneFirePerIntervalClickListener(ClickInterval.SHORT) { onTrackClickCallback(view) }
        view.setOnTouchListener(trackDragTouchListener)
        view.setOnLongClickListener(onTrackLongClickListener)

        setEffectParams(view, timedEffect)
        return view
    }

    private fun supportsPointers(view: View) = view !is AddSoundButtonView

    /**
     * Places a track. x is the start in pixels plus the host's start offset: 1000 ms at 0.1 with
     * offset 50 gives 150. y is its timeline row. Only the content view gets the width, so the
     * pointers stay outside it. A selected track gets elevation 1, so it draws above its siblings.
     */
    private fun setEffectParams(view: View, effect: TimedEffect) {
        setTimedEffect(view, effect)
        view.x =
            (effect.startOnTimelineMs * timeMsPerPixel).toInt().toFloat() + (actionCallback?.getStartPosition() ?: 0)
        // An index with no row, such as one at or beyond timelineCount, lands at y 0.
        view.y = timelineIndexYValues[effect.timelineIndex] ?: 0f
        val contentView = view.getContentView()
        contentView.updateLayoutParams<ViewGroup.LayoutParams> {
            width = (timeMsPerPixel * effect.effectDurationMs).roundToInt()
        }
        view.isSelected = effect.uuid == selectedEffect?.uuid
        view.elevation = if (view.isSelected) 1f else 0f
    }

    /**
     * The row top for index i is i times (height plus margin), plus the top padding. With height
     * 40, margin 8 and no padding, index 2 sits at 96.
     */
    private fun calculateTimelineYValues(totalCount: Int) =
        (0 until totalCount).map {
            it to (timelineHeight * it + singleLineVerticalMargin * it).toFloat() + paddingTop
        }.toMap()

    /**
     * A drop is allowed in two cases: the finger is past an edge that cannot scroll further and
     * the host can add timelines, or the track overlaps no other child on its row. Touching edges
     * do not count as overlap.
     */
    private fun allowForDrop(view: View, fingerY: Float): Boolean {
        val incrementCount =
            actionCallback?.getSupportsTimelineCountIncrement() == true && (isFingerInTopOutside(
                fingerY
            ) || isFingerInBottomOutside(fingerY))
        val positionAvailable = this@TimelineEffectsContainerView.children
            .filter { it != view }
            .filter { it.y == view.y }
            .all {
                (it.getContentView().width + it.x) <= view.x || (view.x + view.getContentView().width <= it.x)
            }
        return (incrementCount || positionAvailable)
    }

    /**
     * True only at the top scroll limit with the finger above the visible area; the bottom check
     * mirrors it.
     */
    private fun isFingerInTopOutside(fingerY: Float): Boolean {
        return !canScrollVertically(-1) && fingerY < visibleAreaRect.top
    }

    private fun isFingerInBottomOutside(fingerY: Float): Boolean {
        return !canScrollVertically(1) && fingerY > visibleAreaRect.bottom
    }

    /**
     * During a drag the track keeps its base color when a drop is valid and shows the invalid
     * color otherwise, both at trackDragAlpha.
     */
    private fun getTrackActiveDragColor(baseColor: Int, allowForDrop: Boolean): Int {
        return if (allowForDrop) {
            ColorUtils.setAlphaComponent(baseColor, trackDragAlpha)
        } else {
            ColorUtils.setAlphaComponent(trackDragInvalidColor, trackDragAlpha)
        }
    }

    /**
     * DST_OVER paints the color behind the drawable's own pixels, so the outline stays on top.
     */
    private fun setColorFilter(view: View, color: Int) {
        view.background.colorFilter =
            BlendModeColorFilterCompat.createBlendModeColorFilterCompat(color, BlendModeCompat.DST_OVER)
    }

    // Restrict x value to visible artboard rectangle
    private fun restrictDragX(
        view: View,
        currentX: Float,
        moveOverIsAvailable: Boolean = moveEffectsOverLimitsIsAvailable
    ): Float {
        // x is clamped between the start offset and a point one minimum effect width before the
        // end: start 0, max 1000 and min width 50 give 0..950. When moving over limits is off, the
        // content width is also taken off the upper bound, so a 200 px track stops at 750.
        val minX = actionCallback?.getStartPosition()?.toFloat() ?: 0f
        val maxX = actionCallback?.getMaxPosition()?.toFloat() ?: 0f
        val minWidth = ((actionCallback?.getMinEffectDurationMs() ?: 0L) * timeMsPerPixel).toFloat()

        val x = currentX.coerceAtLeast(minX).coerceAtMost(maxX + minX - minWidth)

        return if (moveOverIsAvailable) {
            x
        } else {
            x.coerceAtMost(maxX + minX - minWidth - view.getContentView().width)
        }
    }

    // Restrict y value to correspond to available timeline Y values
    private fun restrictDragY(currentY: Float): Float {
        // Snaps to the row whose top is nearest, looking only at rows inside the visible scroll
        // window. If no row is visible, it returns 0.
        val filteredValues = timelineIndexYValues
            .filter { (_, value) ->
                value >= scrollY && value <= scrollY + computeVerticalScrollExtent()
            }
        return filteredValues.minByOrNull { timelineIndexDataEntry ->
            abs(currentY - timelineIndexDataEntry.value)
        }?.value ?: 0f
    }

    private fun restrictDragWidthInternal(
        view: View,
        currentWidth: Int,
        leftDirection: Boolean
    ): Int {
        // editorV2 chooses which set of width rules applies.
        return when (editorV2) {
            true -> restrictDragWidthV2(view, currentWidth, leftDirection)
            false -> restrictDragWidthV1(view, currentWidth, leftDirection)
        }
    }

    /**
     * Limits a resize by neighbours on the same row, with one minimum duration as the lower bound.
     * A left-edge drag caps the width at the distance from the previous neighbour's end, or from
     * the start offset, to this track's right edge. A right-edge drag caps it at the distance to
     * the next neighbour's start, or to the timeline end.
     */
    private fun restrictDragWidthV1(view: View, currentWidth: Int, leftDirection: Boolean): Int {
        val filtered = this@TimelineEffectsContainerView.children
            .filter { it != view }
            .filter { it.y == view.y }
        val minWidth =
            ((this@TimelineEffectsContainerView.actionCallback?.getMinEffectDurationMs()
                ?: 0L) * timeMsPerPixel).roundToInt()

        val rightCap: Int
        if (leftDirection) {
            val leftCap = filtered.filter { it.x <= view.x }
                .maxByOrNull { it.x }?.let { previousView ->
                    previousView.x.roundToInt() + previousView.getContentView().width
                } ?: (actionCallback?.getStartPosition() ?: 0)
            rightCap = view.x.roundToInt() + view.getContentView().width - leftCap
        } else {
            val maxPosition = this@TimelineEffectsContainerView.actionCallback?.getMaxPosition()
                ?: Int.MAX_VALUE
            val startPosition = this@TimelineEffectsContainerView.actionCallback?.getStartPosition()
                ?: 0
            // With no next neighbour, the end is max plus start. If moving over limits is allowed,
            // it is max plus twice start minus the left pointer width: max 1000, start 50 and
            // pointer 20 give 1080 instead of 1050.
            val nextCap =
                filtered.filter { it.x >= view.x }
                    .minByOrNull { it.x }?.let { nextView ->
                        nextView.x.toInt()
                    } ?: (if (moveEffectsOverLimitsIsAvailable) (maxPosition + startPosition * 2
                    - (view.getPointersView()?.width ?: 0)) else (maxPosition + startPosition))
            rightCap =
                nextCap - view.x.roundToInt()
        }
        return currentWidth.coerceIn(minWidth, rightCap)
    }

    /**
     * Converts the neighbour, duration and video-length limits to pixels and leaves the arithmetic
     * to TimelineV2Processor. A missing neighbour is passed as null.
     */
    private fun restrictDragWidthV2(view: View, currentWidth: Int, leftDirection: Boolean): Int {
        val filtered = this@TimelineEffectsContainerView.children
            .filter { it != view }
            .filter { it.y == view.y }
        val minWidth = ((this@TimelineEffectsContainerView.actionCallback?.getMinEffectDurationMs() ?: 0L) * timeMsPerPixel).roundToInt()
        val maxWidth = ((this@TimelineEffectsContainerView.actionCallback?.getMaxEffectDurationMs() ?: 0L) * timeMsPerPixel).roundToInt()
        val fullVideoDuration = ((this@TimelineEffectsContainerView.actionCallback?.getVideoTimelineDurationMs() ?: 0L) * timeMsPerPixel).roundToInt()

        if (leftDirection) {
            val leftCap = filtered.filter { it.x <= view.x }
                .maxByOrNull { it.x }?.let { v ->
                    v.x.roundToInt() + v.getContentView().width
                }

            return TimelineV2Processor.calculateWidthLeftDirection(currentWidth, leftCap, minWidth, maxWidth, fullVideoDuration, view.x.roundToInt(), view.getContentView().width, actionCallback?.getStartPosition() ?: 0)
        } else {
            val leftCap = actionCallback?.getStartPosition() ?: 0
            val rightCap = filtered.filter { it.x >= view.x }
                .minByOrNull { it.x }?.x?.toInt()

            return TimelineV2Processor.calculateWidthRightDirection(currentWidth, rightCap, minWidth, maxWidth, fullVideoDuration, view.x.roundToInt(), leftCap)
        }
    }

    /**
     * Nearest row by top Y across all rows, not only the visible ones. Returns 0 when there are no
     * rows.
     */
    private fun getTimelineIndexFor(currentY: Float): Int {
        return timelineIndexYValues.minByOrNull { timelineIndexDataEntry ->
            abs(currentY - timelineIndexDataEntry.value)
        }?.key ?: 0
    }

    /**
     * Negative when the content is shorter than the view.
     */
    private fun computeMaxScrollY(): Int {
        return computeVerticalScrollRange() - computeVerticalScrollExtent()
    }

    private fun initGestureListener() {
        detector = GestureDetector(context, object : OnGestureListenerWrapper() {

            override fun onFling(
                e1: MotionEvent?,
                e2: MotionEvent,
                velocityX: Float,
                velocityY: Float
            ): Boolean {
                // Flings vertically only, within 0..max scroll. The velocity is negated, so an
                // upward swipe increases scrollY.
                scroller.fling(
                    0,
                    scrollY,
                    0,
                    -velocityY.roundToInt(),
                    0,
                    0,
                    0,
                    computeMaxScrollY()
                )
                isScrollerIdle = false
                return true
            }

        })
    }

    /**
     * Width and tint belong to the inner content, not to the pointer wrapper.
     */
    private fun View.getContentView(): View {
        return (this as? TimelinePointersView)?.contentView ?: this
    }

    private fun View.getPointersView(): ImageView? {
        return (this as? TimelinePointersView)?.leftPointer
    }

    /**
     * Keeps a dragged track in step with the host's horizontal scroll. A move shifts x by the
     * scroll delta; a pointer drag grows or shrinks the width by the same delta.
     */
    private fun updateDragViewPositionOnScroll(
        view: View,
        currentPosition: Int,
        previousPosition: Int
    ) {
        when (view.effectDragMode) {
            DragMode.EFFECT -> {
                view.x = restrictDragX(
                    view,
                    view.x + currentPosition - previousPosition
                )
            }
            DragMode.RIGHT_POINTER -> {
                updateViewWidthRight(view, currentPosition - previousPosition)
            }
            DragMode.LEFT_POINTER -> {
                updateViewWidthLeft(view, currentPosition - previousPosition)
            }
            else -> {
                SdkLogger.warning(
                    TAG,
                    "Unhandled state - ${view.effectDragMode}"
                )
            }
        }
    }

    private fun updateViewWidthRight(view: View, delta: Int) {
        val contentView = view.getContentView()
        contentView.layoutParams = contentView.layoutParams.apply {
            width =
                restrictDragWidthInternal(view, width + delta, false)
        }
    }

    /**
     * A left-edge resize keeps the right edge fixed: the width shrinks by delta and x moves by the
     * width change. For example, width 200 at x 100 with delta 30 becomes 170 at 130. If the
     * clamped x equals the current x, neither value changes.
     */
    private fun updateViewWidthLeft(view: View, delta: Int) {
        val v = view.getContentView()
        v.layoutParams = v.layoutParams.apply {
            val newWidth =
                restrictDragWidthInternal(view, width - delta, true)
            val newX =
                restrictDragX(view, view.x + width - newWidth, true)
            if (view.x != newX) {
                view.x = newX
                width = newWidth
            }
        }
    }

    /**
     * Handles drags for all tracks. Its fields hold the state of the current drag and are reset in
     * onEnd.
     */
    private inner class TrackDragTouchCallback : TimelineDragTouchListener.ActionCallback {

        /**
         * -1 means "not set yet"; the first onLocation call of a drag fills it in.
         */
        private var previousX = -1f
        /**
         * Grab offset in content coordinates, so later y is the start y plus finger travel plus
         * the scroll change since the drag started.
         */
        private var initialY = -1f
        private var previousHorizontalScrollUpdateTime = -1L
        private var previousVerticalScrollUpdateTime = -1L
        /**
         * Grows on each tick while the finger stays in an edge zone, so auto-scroll speeds up; it
         * goes back to 0 outside the zones.
         */
        private var currentScrollOffset = 0

        /**
         * Raises the track. A whole-track move also gets the drag tint and clears the selection.
         * Pointer wrappers highlight their active pointer.
         */
        override fun onStart(view: View) {
            view.bringToFront()

            if (view.effectDragMode == DragMode.EFFECT) {
                setColorFilter(
                    view.getContentView(),
                    getTrackActiveDragColor(
                        (view.getContentView().getTag(R.id.tag_color_filter_color) as? Int) ?: 0,
                        true
                    )
                )
                actionCallback?.switchEffectSelection(null)
            }
            if (view is TimelinePointersView) {
                view.activateCurrentPointer(true)
            }

            actionCallback?.onDragActionStarted(view.effectDragMode, getTimedEffect(view))
        }

        /**
         * Resets the base tint. An invalid drop rebuilds every track from the effect list, which
         * puts the view back. A valid drop builds the edited effect, reports it, and passes
         * changePosition the dragged edge's distance from the last host position (0 for a move).
         */
        override fun onEnd(view: View, fingerY: Float) {
            previousX = -1f
            initialY = -1f
            setColorFilter(
                view.getContentView(),
                (view.getContentView().getTag(R.id.tag_color_filter_color) as? Int) ?: 0
            )
            if (!allowForDrop(view, fingerY)) {
                invalidateTrackViews()
            } else {
                val startPosition = actionCallback?.getStartPosition() ?: 0
                updateEffect(view, fingerY)?.let {
                    actionCallback?.onEffectChanged(it)
                }

                val offset = when (view.effectDragMode) {
                    DragMode.RIGHT_POINTER -> {
                        (view.x + view.getContentView().width - startPosition - previousPosition).roundToInt()
                    }
                    DragMode.LEFT_POINTER -> {
                        (view.x - startPosition - previousPosition).roundToInt()
                    }
                    else -> 0
                }
                actionCallback?.changePosition(offset)
            }
            actionCallback?.changeIncrementCountShadowVisibility(false, false)

            if (view is TimelinePointersView) {
                view.activateCurrentPointer(false)
            }

            if (selectAfterDrag && !view.isSelected) {
                actionCallback?.switchEffectSelection(getTimedEffect(view))
            }

            // Raises the track again after any selection change.
            hotFixAudioTrackOverlapping(view)
        }

        private fun hotFixAudioTrackOverlapping(view: View) {
            view.bringToFront()
        }

        /**
         * Runs about every 30 ms during a drag. It moves or resizes the view by the finger's
         * horizontal travel since the last call, auto-scrolls near the edges and requests layout.
         */
        override fun onLocation(
            view: View,
            x: Float,
            y: Float,
            fingerX: Float,
            fingerY: Float
        ) {
            if (previousX == -1f) {
                previousX = fingerX
            }
            if (initialY == -1f) {
                // Fixed at the first update: finger 300, track y 96 and scrollY 0 give 204.
                initialY = fingerY - view.y + scrollY
            }

            when (view.effectDragMode) {
                DragMode.EFFECT -> {
                    updateViewLocation(view, fingerX, fingerY)
                    performVerticalScroll(fingerY)
                    if (actionCallback?.getSupportsTimelineCountIncrement() == true) {
                        actionCallback?.changeIncrementCountShadowVisibility(
                            isFingerInTopOutside(fingerY),
                            isFingerInBottomOutside(fingerY)
                        )
                    }
                }
                DragMode.RIGHT_POINTER -> {
                    updateViewWidthRight(view, (fingerX - previousX).roundToInt())
                }
                DragMode.LEFT_POINTER -> {
                    updateViewWidthLeft(view, (fingerX - previousX).roundToInt())
                }
                else -> {
                    SdkLogger.warning(TAG, "Unhandled state - null")
                }
            }
            performHorizontalScroll(fingerX)
            previousX = fingerX

            // Requested on every update, so width changes from resizing take effect.
            requestLayout()

            getTimedEffect(view)?.let { originEffect ->
                if (actionCallback?.shouldUpdateEffectViewImmediately(originEffect) == true) {
                    // updateEffect reads the view's geometry. The host's recalculated version
                    // replaces the tag and redraws the content, so onEnd later starts from it.
                    updateEffect(view, fingerY)?.let { effect ->
                        actionCallback?.recalculateEffect(effect)?.let { cutEffect ->
                            setTimedEffect(view, cutEffect)
                            timelineViewProvider.updateView(
                                view.getContentView(),
                                cutEffect,
                                originEffect,
                                timeMsPerPixel
                            )
                        }
                    }
                }
            }
        }

        /**
         * Runs at most every 30 ms. In the right edge zone the offset grows by scrollInitialOffset
         * per tick; in the left zone it shrinks; elsewhere it is 0. The host gets the accumulated
         * value on every tick. The raw finger X is compared with zones measured from 0: with width
         * 1000 and 0.1, X past 900 or below 100 scrolls.
         */
        private fun performHorizontalScroll(fingerX: Float) {
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - previousHorizontalScrollUpdateTime >= HORIZONTAL_SCROLL_UPDATE_DELAY_MS) {
                currentScrollOffset = when {
                    fingerX > visibleAreaRect.width() * (1f - scrollableAreaPercent) -> {
                        currentScrollOffset + scrollInitialOffset
                    }
                    fingerX < visibleAreaRect.width() * scrollableAreaPercent -> {
                        currentScrollOffset - scrollInitialOffset
                    }
                    else -> 0
                }
                actionCallback?.changePosition(currentScrollOffset)
                previousHorizontalScrollUpdateTime = currentTime
            }
        }

        /**
         * Runs at most every 400 ms. It starts a smooth scroll of one row plus margin when the
         * finger is within half a row of the visible top or bottom; otherwise the scroll distance
         * is 0.
         */
        private fun performVerticalScroll(fingerY: Float) {
            val currentTime = SystemClock.elapsedRealtime()
            if (currentTime - previousVerticalScrollUpdateTime >= VERTICAL_SCROLL_UPDATE_DELAY_MS) {
                val deltaY = when {
                    fingerY < visibleAreaRect.top + timelineHeight / 2 -> {
                        -(timelineHeight + singleLineVerticalMargin)
                    }
                    fingerY > visibleAreaRect.bottom - timelineHeight / 2 -> {
                        timelineHeight + singleLineVerticalMargin
                    }
                    else -> 0
                }
                scroller.startScroll(
                    0,
                    scrollY,
                    0,
                    deltaY
                )
                isScrollerIdle = false
                previousVerticalScrollUpdateTime = currentTime
            }
        }

        /**
         * Moves the track by finger travel, snaps y to the nearest visible row and tints the track
         * by whether it could be dropped here.
         */
        private fun updateViewLocation(view: View, fingerX: Float, fingerY: Float) {
            view.x = restrictDragX(view, view.x + fingerX - previousX)
            view.y = restrictDragY(fingerY - initialY + scrollY)

            val color =
                (view.getContentView().getTag(R.id.tag_color_filter_color) as? Int) ?: 0
            val resultColor =
                getTrackActiveDragColor(color, allowForDrop(view, fingerY))
            setColorFilter(view.getContentView(), resultColor)
        }

        /**
         * Turns geometry back into time. Start is (x minus start offset) / timeMsPerPixel and
         * duration is content width / timeMsPerPixel, so x 150, offset 50 and 0.1 give a 1000 ms
         * start. Each branch rebuilds its effect type with these values. The add-audio effect
         * comes back unchanged, and any other type throws.
         */
        private fun updateEffect(view: View, fingerY: Float): TimedEffect? {
            val effect = getTimedEffect(view)
            if (effect == null) {
                SdkLogger.warning(
                    TAG,
                    "Cannot update timed effect with new width: Unknown!"
                )
                return null
            }
            val startPosition = (actionCallback?.getStartPosition() ?: 0).toFloat()
            val start = ((view.x - startPosition) / timeMsPerPixel).roundToLong()
            val timelineIndex = calculateResultTimelineIndex(
                view.y,
                view.effectDragMode ?: DragMode.EFFECT,
                fingerY
            )
            val contentWidth = view.getContentView().width
            val durationMs = (contentWidth / timeMsPerPixel).roundToLong()
            val newEffect = when (effect) {
                is VisualTimedEffect -> {
                    // Visual effects store int milliseconds, plus time bundles from durationHelper
                    // for both ends.
                    val startMs = start.toInt()
                    VisualTimedEffect(
                        effect.drawable,
                        durationHelper.getTimeBundleFromTotalPosition(startMs),
                        startMs,
                        durationHelper.getTimeBundleFromTotalPosition(startMs + durationMs.toInt()),
                        startMs + durationMs.toInt(),
                        timelineIndex,
                        effect.uri,
                        effect.name,
                        effect.showOnTimeline,
                        effect.stableUuid
                    )
                }
                is EditorMusicEffect -> {
                    effect.copy(
                        startOnTimelineMs = start,
                        effectDurationMs = durationMs,
                        timelineIndex = timelineIndex
                    )
                }
                is ObjectEffect.TextEffect -> {
                    effect.copy(
                        startOnTimelineMs = start,
                        effectDurationMs = durationMs,
                        timelineIndex = timelineIndex
                    )
                }
                is ObjectEffect.StickerEffect -> {
                    effect.copy(
                        startOnTimelineMs = start,
                        effectDurationMs = durationMs,
                        timelineIndex = timelineIndex
                    )
                }
                is ObjectEffect.BlurEffect -> {
                    effect.copy(
                        startOnTimelineMs = start,
                        effectDurationMs = durationMs,
                        timelineIndex = timelineIndex
                    )
                }
                is AddAudioButtonEffect -> {
                    effect
                }
                else -> {
                    throw IllegalStateException("Not supported effect type")
                }
            }
            return newEffect
        }

        /**
         * For whole-track moves with row adding on, a finger past the top edge adds a row and
         * returns 0, and a finger past the bottom edge adds a row and returns the old count. Every
         * other case returns the row nearest to the view's y.
         */
        private fun calculateResultTimelineIndex(
            viewY: Float,
            dragMode: DragMode,
            fingerY: Float
        ): Int {
            val timelinesCount = this@TimelineEffectsContainerView.timelineCount
            return if (dragMode == DragMode.EFFECT
                && actionCallback?.getSupportsTimelineCountIncrement() == true
            ) {
                when {
                    isFingerInTopOutside(fingerY) -> {
                        actionCallback?.incrementTimelineCount(true)
                        0
                    }
                    isFingerInBottomOutside(fingerY) -> {
                        actionCallback?.incrementTimelineCount(false)
                        timelinesCount
                    }
                    else -> {
                        getTimelineIndexFor(viewY)
                    }
                }
            } else {
                getTimelineIndexFor(viewY)
            }
        }

    }

    companion object {
        private const val DEFAULT_TIMELINE_COUNT = 1
        private const val DEFAULT_MAX_VISIBLE_TIMELINES = 5
        private const val TAG = "TimelineEffectContainer"

        /**
         * Vertical travel in pixels before a touch turns into a scroll.
         */
        private const val TOUCH_DELTA = 10f

        // delay between animated scroll during view drag near screen edge
        private const val HORIZONTAL_SCROLL_UPDATE_DELAY_MS = 30L
        private const val VERTICAL_SCROLL_UPDATE_DELAY_MS = 400L
    }
}
