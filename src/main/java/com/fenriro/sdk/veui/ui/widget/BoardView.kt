package com.fenriro.sdk.veui.ui.widget

import android.animation.AnimatorSet
import android.animation.ArgbEvaluator
import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Size
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.view.children
import androidx.core.view.doOnLayout
import androidx.core.view.isVisible
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.animateAlpha
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.gestures.MultiTouchGestureDetector
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewEditorBoardBinding
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.sameHiRes
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ui.widget.blur.BlurEffectView
import kotlin.math.min
import kotlin.math.roundToInt

class BoardView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attributeSet, defStyleAttr) {

    /**
     * SCALE_FACTOR_DELETE is the largest scale a dragged view can have while the finger is over
     * the delete area. onMove applies it as min(SCALE_FACTOR_DELETE, stored scale * 75).
     */
    companion object {
        private const val SCALE_FACTOR_DELETE = 0.25f
        private val TAG = BoardView::class.java.simpleName
    }

    /**
     * The host supplies this callback. Its videoSize is the reference frame for every conversion
     * between video coordinates and board pixels, so effects cannot be sized or placed until a
     * callback is set.
     */
    interface OnActionCallback {
        fun onStartAction(effect: ObjectEffect)
        /**
         * Called when a drag ends outside the delete area, with the final position converted back
         * into video coordinates.
         */
        fun onEndAction(
            effect: ObjectEffect,
            coordinatesParams: ObjectEffectCoordinatesParams
        )
        fun onDelete(effect: ObjectEffect)
        /**
         * Called on every drag step. inDeleteArea is true while the finger is inside the enlarged
         * delete rectangle; blur views always report false.
         */
        fun onMove(
            effect: ObjectEffect,
            coordinatesParams: ObjectEffectCoordinatesParams,
            inDeleteArea: Boolean
        )
        /**
         * Receives null when a touch lands on the board and no child's hit rectangle contains it.
         */
        fun onClick(effect: ObjectEffect?)

        val videoSize: Size
    }

    /**
     * Inflating with this board as parent adds the delete icon as a child. Several methods skip
     * that child by comparing ids, because it carries no effect tag.
     */
    private val binding: ViewEditorBoardBinding = ViewEditorBoardBinding.inflate(LayoutInflater.from(context), this)
    /**
     * Read once from the editor_board_delete_visible attribute, which defaults to true. When
     * false, animateDelete does nothing and onMove never flags a delete.
     */
    private val supportsDragToDelete: Boolean
    /**
     * Holds two colors: index 0 is the inactive board color and index 1 the active one. Both fall
     * back to transparent.
     */
    private lateinit var backgroundColors: IntArray
    /**
     * Created on first use, after init has filled backgroundColors. LazyThreadSafetyMode.NONE
     * assumes access from the UI thread only. Each update paints the interpolated ARGB value as
     * the board background.
     */
    private val backgroundColorAnimator by lazy(LazyThreadSafetyMode.NONE) {
        ValueAnimator().apply {
            setIntValues(backgroundColors[0], backgroundColors[1])
            setEvaluator(ArgbEvaluator())
            addUpdateListener {
                setBackgroundColor(it.animatedValue as Int)
            }
            duration = 250L
        }
    }

    var onActionCallback: OnActionCallback? = null

    /**
     * Throws IllegalStateException when no callback is set. Any coordinate conversion that reads
     * videoSize goes through it.
     */
    private val requireActionCallback: OnActionCallback
        get() = checkNotNull(onActionCallback) { "Callback must not be null" }

    /**
     * When false, onInterceptTouchEvent takes every touch away from the children and their touch
     * listeners stop forwarding events to the gesture detectors.
     */
    var isGesturesEnabled: Boolean = true
    /**
     * The setter requests a layout so onLayout re-clips to the new viewport. For a non-null value,
     * it also resizes or creates views for the stored effects, which covers effects passed to
     * setEffects before any viewport existed.
     */
    var screenViewport: GlViewport? = null
        set(value) {
            field = value
            SdkLogger.debugInternal(TAG, "Screen view port changed!")
            requestLayout()
            if (value != null) updateEffectsView()
        }

    /**
     * This is the model the board reflects. It is matched to child views through the tag written
     * by setEffect.
     */
    internal var objectEffects: Set<ObjectEffect> = emptySet()
    /**
     * Holds the view being dragged by a GestureCallback between onStart and onEnd. While it is
     * set, touch listeners on other views ignore their events, so only one effect moves at a time.
     */
    private var currentViewInTouch: View? = null
    /**
     * Computed only once, on the first drag step that reaches this check, from the icon's
     * on-screen location at that moment. The rectangle is enlarged by board_delete_btn_padding on
     * each side, which makes it easier to hit than the icon itself.
     */
    private val deleteImageViewRect: Rect by lazy(LazyThreadSafetyMode.NONE) {
        IntArray(2)
            .let {
                val deletePadding =
                    context.resources.getDimensionPixelSize(R.dimen.board_delete_btn_padding)
                binding.deleteImageView.getLocationOnScreen(it)
                Rect(
                    it[0] - deletePadding,
                    it[1] - deletePadding,
                    it[0] + binding.deleteImageView.width + deletePadding,
                    it[1] + binding.deleteImageView.height + deletePadding
                )
            }
    }
    private var imageLoader: ImageLoader? = null
    /**
     * Stores the scale a view had before it entered the delete area, so that leaving the area
     * restores it. It is cleared on leaving and on deleteEffect.
     */
    private var viewScaleBeforeDelete: Float? = null
    /**
     * Reused on every layout to avoid allocating a new Rect.
     */
    private val clipRect = Rect()

    /**
     * Kept so that a new show or hide can cancel a fade still in progress.
     */
    private var deleteImageAnimatorSet: AnimatorSet? = null

    init {
        // Forced to left-to-right, so x offsets computed from video coordinates are not mirrored
        // in RTL locales.
        layoutDirection = View.LAYOUT_DIRECTION_LTR
        backgroundColors = context.obtainStyledAttributes(
            attributeSet, R.styleable.BoardView
        ).let {
            val boardActive = it.getColor(
                R.styleable.BoardView_editor_board_background_color_active,
                Color.TRANSPARENT
            )
            val boardInactive = it.getColor(
                R.styleable.BoardView_editor_board_background_color_inactive,
                Color.TRANSPARENT
            )
            it.recycle()
            // The order, inactive first and active second, is what lets
            // animateChangeBackgroundColor pick its target by index.
            intArrayOf(boardInactive, boardActive)
        }

        binding.deleteImageView.setImageResource(
            context.obtainStyledAttributes(
                attributeSet,
                R.styleable.BoardView
            ).run {
                val ic = getResourceId(
                    R.styleable.BoardView_editor_board_icon_delete,
                    com.fenriro.sdk.core.ui.R.drawable.ic_default
                )
                recycle()
                ic
            })

        // Each of the three attribute reads obtains its own TypedArray and recycles it before
        // returning the value.
        supportsDragToDelete = context.obtainStyledAttributes(
            attributeSet, R.styleable.BoardView
        ).let {
            val supports = it.getBoolean(
                R.styleable.BoardView_editor_board_delete_visible, true
            )
            it.recycle()
            supports
        }

        SdkLogger.debugInternal(TAG, "Init: supportsDragToDelete = $supportsDragToDelete")
    }

    /**
     * Returning true while gestures are disabled steals the whole gesture from the children. The
     * board's own onTouchEvent then handles it, so empty-area taps still clear the selection.
     */
    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean = if(isGesturesEnabled) {
        super.onInterceptTouchEvent(ev)
    } else {
        true
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // Clipping to the viewport rectangle hides the parts of effect views that are dragged
        // outside the rendered video. For example, a viewport at (0, 120) sized 1080×1920 clips to
        // (0, 120)–(1080, 2040).
        screenViewport?.let { viewport ->
            clipRect.set(
                viewport.x,
                viewport.y,
                viewport.x + viewport.width,
                viewport.y + viewport.height
            )
            clipBounds = clipRect
        }
    }

    fun setImageLoader(imageLoader: ImageLoader) {
        this.imageLoader = imageLoader
    }

    /**
     * This only changes selection state. A blur effect selects the blur with the same stableUuid
     * and deselects every other blur. Any other effect, or null, deselects every selected blur.
     * The set is rebuilt with copies while the matching views get isSelected, and each view's
     * stored tag is left unchanged.
     */
    fun updateEffect(effect: ObjectEffect?) {
        SdkLogger.debugInternal(TAG, "updateEffect = ${effect?.debugPretty()}")
        when (effect) {
            is ObjectEffect.BlurEffect -> {
                objectEffects = objectEffects.map {
                    if (it is ObjectEffect.BlurEffect) {
                        val shouldSelect = (it.stableUuid == effect.stableUuid)
                        children.find { view ->
                            view.getEffect()?.stableUuid == it.stableUuid
                        }
                            ?.let { child ->
                                (child as? BlurEffectView)?.isSelected = shouldSelect
                            }
                        it.copy(selected = shouldSelect)
                    } else {
                        it
                    }
                }.toSet()
            }

            else -> {
                objectEffects = objectEffects.map {
                    if (it is ObjectEffect.BlurEffect && it.selected) {
                        children.find { view ->
                            view.getEffect()?.stableUuid == it.stableUuid
                        }
                            ?.let { child ->
                                (child as? BlurEffectView)?.isSelected = false
                            }
                        it.copy(selected = false)
                    } else {
                        it
                    }
                }.toSet()
            }
        }
    }

    /**
     * doOnLayout defers the work until the board has a size, because sizing and positioning read
     * the board width and height. The set is stored even without a viewport, and the
     * screenViewport setter builds the views later. New views start GONE, so passing positionMs
     * makes the right ones visible straight away.
     */
    fun setEffects(objectEffects: Set<ObjectEffect>, positionMs: Long? = null) {
        doOnLayout {
            SdkLogger.debugInternal(TAG, "set effects = $objectEffects")
            this.objectEffects = objectEffects.toSet()
            if (screenViewport != null) {

                // Stale views are removed before the update. A changed text, sticker or
                // interaction effect no longer equals its old tag, so its view is dropped here and
                // rebuilt by the set call below.
                removeOldEffects(children, objectEffects)

                objectEffects.forEach { effect ->
                    when (effect) {
                        is ObjectEffect.TextEffect -> {
                            setTextEffect(effect)
                        }

                        is ObjectEffect.InteractionEffect -> {
                            setInteractionEffect(effect)
                        }

                        is ObjectEffect.BlurEffect -> {
                            setBlurEffect(effect)
                        }

                        is ObjectEffect.StickerEffect -> {
                            setStickerEffect(effect)
                        }
                    }
                }

                // Effect views are stacked in order of creation
                var zIndex = 0f
                // sortedBy places null timestamps first, but only views with an effect receive a
                // z. For example, effects created at 500, 100 and 300 ms get z values 2, 0 and 1,
                // so the oldest is drawn lowest.
                children
                    .sortedBy { it.getEffect()?.creationTimestampMs }
                    .forEach { view ->
                        if (view.getEffect() != null) {
                            view.z = zIndex
                            zIndex += 1f
                        }
                    }

                if (positionMs != null) {
                    setPosition(positionMs)
                }
            }
        }
    }

    /**
     * The range includes both ends. An effect starting at 1000 ms and lasting 2000 ms is visible
     * for positions 1000 through 3000. Views without an effect tag are never touched.
     */
    fun setPosition(positionMs: Long) {
        children
            .filter { it.id != binding.deleteImageView.id }
            .mapNotNull { view ->
                val effect = view.getEffect() ?: return@mapNotNull null
                view to effect
            }
            .forEach { (v, effect) ->
                val effectTimelineMsRange = effect.startOnTimelineMs..(effect.startOnTimelineMs + effect.effectDurationMs)
                v.isVisible = positionMs in effectTimelineMsRange
            }
    }

    /**
     * This maps video coordinates to board pixels. widthDiff is the horizontal gap between the
     * video width and the board width expressed in video units. For example, with a video 1080
     * wide, a viewport 540 wide and a board 600 wide, widthDiff = 1080 − 1200 = −120, and x = 540
     * maps to (540 + 60) / 1080 × 540 = 300. Nothing happens without a viewport.
     */
    private fun View.setCoordinates(
        coordinates: ObjectEffectCoordinatesParams,
        shouldApplyScale: Boolean = true,
        shouldApplyRotation: Boolean = true,
    ) {
        screenViewport?.let { viewport ->
            val (widthVideo, heightVideo) = requireActionCallback.videoSize.let {
                it.width.toFloat() to it.height.toFloat()
            }
            val (viewWidth, viewHeight) = viewport.width.toFloat() to viewport.height.toFloat()
            val widthDiff = widthVideo - this@BoardView.width * widthVideo / viewWidth
            val heightDiff =
                heightVideo - this@BoardView.height * heightVideo / viewHeight
            x = (coordinates.x - widthDiff / 2f) / widthVideo * viewWidth
            y = (coordinates.y - heightDiff / 2f) / heightVideo * viewHeight

            if (shouldApplyScale) {
                scaleX = coordinates.scale
                scaleY = coordinates.scale
            }
            if (shouldApplyRotation) {
                rotation = coordinates.rotation
            }
        }
    }

    /**
     * The icon is brought to the front and made visible when a show starts. It becomes INVISIBLE
     * only after a hide finishes, so the fade-out stays visible until it completes.
     */
    private fun animateDelete(show: Boolean) {
        if (!supportsDragToDelete) {
            return
        }

        deleteImageAnimatorSet?.cancel()
        val toOpacity = if (show) 1f else 0f
        deleteImageAnimatorSet = animate(
            arrayOf(animateAlpha(binding.deleteImageView, toOpacity)),
            250L,
            onStart = {
                if (show) {
                    binding.deleteImageView.bringToFront()
                    binding.deleteImageView.visibility = View.VISIBLE
                }
            },
            onEnd = {
                if (!show) {
                    binding.deleteImageView.visibility = View.INVISIBLE
                }
            }
        )
    }

    /**
     * The animation starts from the animator's current animatedValue rather than a fixed color, so
     * reversing mid-fade continues from what is on screen. The target is chosen from
     * backgroundColors by show.intValue().
     */
    private fun animateChangeBackgroundColor(show: Boolean) {
        intArrayOf(backgroundColorAnimator.animatedValue as Int, backgroundColors[show.intValue()]).apply {
            backgroundColorAnimator.cancel()
            backgroundColorAnimator.setIntValues(first(), last())
            backgroundColorAnimator.start()
        }
    }

    /**
     * Blur views survive while any new effect has the same uuid, because setBlurEffect later
     * updates them in place. Every other view survives only if its tag equals a new effect. A view
     * with no tag, other than the delete icon, is therefore removed. The list copy keeps the
     * removals from mutating the sequence being filtered.
     */
    internal fun removeOldEffects(
        views: Sequence<View>,
        newEffects: Set<ObjectEffect>
    ) {
        val keep = views.toList()
        val newBlurEffectsUuids = newEffects.map { it.uuid }.toSet()

        keep
            .filter {
                val curEffect = it.getEffect()
                when (curEffect) {
                    is ObjectEffect.BlurEffect ->
                        it.id != binding.deleteImageView.id && !newBlurEffectsUuids.contains(curEffect.uuid)

                    else ->
                        it.id != binding.deleteImageView.id && curEffect !in newEffects
                }
            }
            .forEach { v ->
                SdkLogger.debugInternal(TAG, "Remove view with effect = ${v.getEffect()?.debugPretty()}")
                removeView(v)
            }
    }

    /**
     * Each effect view carries its model under tag_object_effect. This tag is the only link from a
     * child view back to its ObjectEffect.
     */
    private fun View.getEffect(): ObjectEffect? = (getTag(R.id.tag_object_effect) as? ObjectEffect)

    private fun View.setEffect(effect: ObjectEffect?) {
        setTag(R.id.tag_object_effect, effect)
    }

    /**
     * The view is found by equality with the new effect. Empty text removes an existing view and
     * reports onDelete, and it creates nothing if no view exists. A matching view gets a new
     * bitmap, size and position. Otherwise a new hidden view is added.
     */
    internal fun setTextEffect(effect: ObjectEffect.TextEffect) {
        val view = children.find { it.getEffect() == effect }
            as? ImageView
        if (effect.appearanceParams.text.isEmpty()) {
            view?.let { deleteEffect(it) }
        } else if (view != null) {
            view.setImageBitmap(effect.bitmap)
            view.setEffect(effect)
            view.layoutParams = createViewLayoutParams(effect)
            view.setCoordinates(effect.coordinatesParams)
        } else {
            addView(createTextEffectView(effect))
        }
    }

    /**
     * A matching view's stored effect equals the new one, and the image reloads only when
     * sameHiRes reports a difference. Size and position are not changed here. The load requests
     * pixels equal to the effect's width and height, rounded.
     */
    internal fun setStickerEffect(effect: ObjectEffect.StickerEffect) {
        val view = children.find { it.getEffect() == effect }
            as? ImageView

        if (view != null) {
            val effectStored = view.getEffect() as ObjectEffect.StickerEffect
            val shouldUpdateImage = !effectStored.sameHiRes(effect)
            if (shouldUpdateImage) {
                imageLoader?.loadSticker(
                    view,
                    effect.uri,
                    effect.isHiRes,
                    effect.coordinatesParams.width.roundToInt(),
                    effect.coordinatesParams.height.roundToInt()
                )
            }
            view.setEffect(effect)
        } else {
            addView(createStickerEffectView(effect))
        }
    }

    /**
     * An equal existing view is left untouched, since interaction views have nothing to refresh.
     */
    internal fun setInteractionEffect(effect: ObjectEffect.InteractionEffect) {
        val view = children.find { it.getEffect() == effect }
            as? ImageView
        if (view == null) {
            addView(createInteractionEffectView(effect))
        }
    }

    /**
     * This matches by stableUuid rather than equality, so a moved or resized blur keeps its view,
     * and only the tag and selection are refreshed. A match that is not a BlurEffectView leads to
     * a new view being added.
     */
    internal fun setBlurEffect(effect: ObjectEffect.BlurEffect) {
        val view = children.find {
            it.getEffect()?.stableUuid == effect.stableUuid
        }
        if (view is BlurEffectView) {
            SdkLogger.debugInternal(TAG, "Set blur effect = ${effect.debugPretty()}")
            view.setEffect(effect)
            view.isSelected = effect.selected
        } else {
            addView(createBlurEffect(effect))
        }
    }

    /**
     * Called when the viewport changes. It matches views by stableUuid and adds any missing ones.
     * Image views get a new size and position for the viewport. Blur views are resized through
     * changeSize and only repositioned, without their scale or rotation being set.
     */
    private fun updateEffectsView() {
        SdkLogger.debugInternal(TAG, "updateEffectsView")
        objectEffects.forEach { effect ->
            when (val view = children.find { it.getEffect()?.stableUuid == effect.stableUuid }) {
                null -> {
                    addView(
                        when (effect) {
                            is ObjectEffect.BlurEffect ->
                                createBlurEffect(effect)

                            is ObjectEffect.TextEffect ->
                                createTextEffectView(effect)

                            is ObjectEffect.StickerEffect ->
                                createStickerEffectView(effect)

                            is ObjectEffect.InteractionEffect ->
                                createInteractionEffectView(effect)
                        }
                    )
                }

                is ImageView -> {
                    view.layoutParams = createViewLayoutParams(effect)
                    view.setCoordinates(effect.coordinatesParams)
                }

                is BlurEffectView -> {
                    view.changeSize(createViewLayoutParams(effect))
                    view.setCoordinates(
                        coordinates = effect.coordinatesParams,
                        shouldApplyRotation = false,
                        shouldApplyScale = false
                    )
                }
            }
        }
    }

    /**
     * The three image-view factories share one order. The tag is written first, then size from
     * video units and the bitmap or load, then the position, and finally the touch listener. The
     * view starts GONE unless visible is passed, leaving visibility to setPosition. The generated
     * id keeps it distinct from the delete icon's id.
     */
    private fun createInteractionEffectView(
        effect: ObjectEffect.InteractionEffect,
        visible: Boolean = false
    ): ImageView = ImageView(context).apply {
        id = View.generateViewId()
        setEffect(effect)

        layoutParams = createViewLayoutParams(effect)

        setImageBitmap(effect.bitmap)

        setCoordinates(effect.coordinatesParams)
        addGestureListener(this)
        setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    private fun createTextEffectView(
        effect: ObjectEffect.TextEffect,
        visible: Boolean = false
    ): ImageView = ImageView(context).apply {
        id = View.generateViewId()
        setEffect(effect)
        layoutParams = createViewLayoutParams(effect)
        setImageBitmap(effect.bitmap)
        setCoordinates(effect.coordinatesParams)
        addGestureListener(this)
        setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    private fun createStickerEffectView(
        effect: ObjectEffect.StickerEffect,
        visible: Boolean = false
    ): ImageView = ImageView(context).apply {
        id = View.generateViewId()
        setEffect(effect)
        layoutParams = createViewLayoutParams(effect)
        imageLoader?.loadSticker(
            this,
            effect.uri,
            effect.isHiRes,
            effect.coordinatesParams.width.roundToInt(),
            effect.coordinatesParams.height.roundToInt()
        )
        setCoordinates(effect.coordinatesParams)
        addGestureListener(this)
        setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    /**
     * The blur view is themed from the blurEffectViewStyle attribute. It is placed but never
     * scaled or rotated here, and it uses its own callback rather than the multi-touch detector,
     * so it does not set currentViewInTouch.
     */
    private fun createBlurEffect(effect: ObjectEffect.BlurEffect): BlurEffectView {
        SdkLogger.debugInternal(TAG, "Create blur effect = ${effect.debugPretty()}")
        val borderType = when (effect.type) {
            is ObjectEffect.BlurEffect.ShapeType.Circle ->
                BlurEffectView.BorderType.Circle

            is ObjectEffect.BlurEffect.ShapeType.Square ->
                BlurEffectView.BorderType.Square
        }
        val contextThemeWrapper = ContextThemeWrapper(
            context,
            context.getResIdFromAttr(R.attr.blurEffectViewStyle)
        )
        return BlurEffectView(
            context = contextThemeWrapper,
            borderType = borderType,
            initialLayoutParams = createViewLayoutParams(effect)
        ).apply {
            id = View.generateViewId()
            setEffect(effect)
            setCoordinates(
                effect.coordinatesParams,
                shouldApplyScale = false,
                shouldApplyRotation = false
            )
            visibility = View.GONE
            actionCallback = BlurGestureCallback(this)
            isSelected = effect.selected
        }
    }

    /**
     * This is the inverse of setCoordinates. Using the example values there, a board x of 300
     * gives −60 + 300 × 1080 / 540 = 540. The width and height are converted from view pixels to
     * video units, while scale and rotation pass through unchanged.
     */
    private fun calculateNewCoordinatesParams(
        screenViewport: GlViewport,
        newWidth: Int,
        newHeight: Int,
        x: Float,
        y: Float,
        scale: Float = 0.0f,
        rotation: Float = 0.0f
    ): ObjectEffectCoordinatesParams {

        val (widthVideo, heightVideo) = requireActionCallback.videoSize.let {
            it.width.toFloat() to it.height.toFloat()
        }
        val (viewWidth, viewHeight) = screenViewport.width.toFloat() to screenViewport.height.toFloat()
        val widthDiff =
            widthVideo - width * widthVideo / viewWidth
        val heightDiff =
            heightVideo - height * heightVideo / viewHeight
        val xVideo = widthDiff / 2f + x * widthVideo / viewWidth
        val yVideo = heightDiff / 2f + y * heightVideo / viewHeight
        return ObjectEffectCoordinatesParams(
            x = xVideo,
            y = yVideo,
            width = newWidth * widthVideo / viewWidth,
            height = newHeight * heightVideo / viewHeight,
            scale = scale,
            rotation = rotation
        )
    }

    /**
     * Sizes are converted from video units to viewport pixels. For example, an effect 540 wide in
     * a 1080-wide video shown in a 540-wide viewport gets a width of 270. This throws if
     * screenViewport is null.
     */
    private fun createViewLayoutParams(effect: ObjectEffect): ViewGroup.LayoutParams {
        val screenViewport = requireNotNull(screenViewport)
        val (mediaWidth, mediaHeight) = requireActionCallback.videoSize.let {
            it.width to it.height
        }
        return LayoutParams(
            (effect.coordinatesParams.width / mediaWidth * screenViewport.width).roundToInt(),
            (effect.coordinatesParams.height / mediaHeight * screenViewport.height).roundToInt(),
        )
    }

    /**
     * The view is removed before onDelete is called, and the tag still resolves afterwards because
     * the view keeps it. Clearing viewScaleBeforeDelete prevents the next drag from restoring this
     * view's scale.
     */
    private fun deleteEffect(view: View) {
        SdkLogger.debugInternal(TAG, "deleteEffect")
        removeView(view)
        viewScaleBeforeDelete = null
        view.getEffect()?.let { effect ->
            onActionCallback?.onDelete(effect)
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun addGestureListener(
        view: View,
        actionConfig: MultiTouchGestureDetector.ActionConfig = MultiTouchGestureDetector.ActionConfig()
    ) {

        // Each view gets its own detector and GestureCallback, so the per-gesture flags in the
        // callback belong to that view alone.
        val gestureDetector = MultiTouchGestureDetector(
            GestureCallback(
                view
            ),
            actionConfig
        )

        view.setOnTouchListener { v, event ->
            if (!isGesturesEnabled) {
                false
            } else {
                // Returning false for a view other than the one being dragged lets its events fall
                // through to the board instead.
                val allowGestures = currentViewInTouch == null || currentViewInTouch == v
                if (allowGestures) {
                    gestureDetector.onTouchEvent(event)
                }
                allowGestures
            }
        }
    }

    /**
     * This runs only for touches no child consumed. onPointerUp is called on ACTION_DOWN.
     */
    override fun onTouchEvent(event: MotionEvent?): Boolean {
        if (event?.actionMasked == MotionEvent.ACTION_DOWN) {
            onPointerUp(event)
        }
        return super.onTouchEvent(event)
    }

    private fun onPointerUp(event: MotionEvent) {
        val eventX = event.x.toInt()
        val eventY = event.y.toInt()
        var hitObjectView: View? = null
        val rect = Rect()
        // The check covers every child's hit rectangle in child order, including hidden views and
        // the delete icon, so a touch over an invisible effect does not count as empty space.
        children.forEach {
            it.getHitRect(rect)
            if (rect.contains(eventX, eventY)) {
                hitObjectView = it
                return@forEach
            }
        }
        if (hitObjectView == null) {
            onActionCallback?.onClick(null)
        }
    }

    private inner class BlurGestureCallback(
        private val view: BlurEffectView
    ) : BlurEffectView.ActionCallback {
        /**
         * This darkens the board to the active color for the whole blur gesture.
         */
        override fun onStart() {
            animateChangeBackgroundColor(true)
            view.getEffect()?.let { objectEffect ->
                onActionCallback?.onStartAction(objectEffect)
            }
        }

        /**
         * Without a viewport, the end is not reported, although the background still returns to
         * inactive.
         */
        override fun onEnd() {
            animateChangeBackgroundColor(false)
            screenViewport?.let { screenViewport ->
                view.getEffect()?.let { objectEffect ->
                    onActionCallback?.onEndAction(objectEffect, calculateNewCoordinatesParams(screenViewport))
                }
            }
        }

        override fun onClick() {
            val effect = view.getEffect()
            SdkLogger.debugInternal(TAG, "onClick object = ${effect?.debugPretty()}")
            effect?.let { objectEffect ->
                onActionCallback?.onClick(objectEffect)
            }
        }

        override fun onChange() {
            val viewport = screenViewport
            if (viewport == null) {
                SdkLogger.warning(TAG, "onChange: screenViewport is unknown")
                return
            }
            val effect = view.getEffect()
            if (effect == null) {
                SdkLogger.warning(TAG, "onChange: effect is unknown")
                return
            }
            onActionCallback?.onMove(
                effect,
                calculateNewCoordinatesParams(viewport),
                false
            )
        }

        /**
         * This uses the blur's content size instead of its layout size, together with its scaleX
         * and rotation.
         */
        private fun calculateNewCoordinatesParams(screenViewport: GlViewport) =
            this@BoardView.calculateNewCoordinatesParams(
                screenViewport,
                view.getContentWidth(),
                view.getContentHeight(),
                view.x,
                view.y,
                view.scaleX,
                view.rotation
            )
    }

    private inner class GestureCallback(private val view: View) : MultiTouchGestureDetector.ActionCallback {

        /**
         * Set on every drag step and read in onEnd to choose between deleting the view and
         * reporting its final position.
         */
        private var isDeleteAction = false
        private var isScaleGestureInProgress = false
        private var isRotateGestureInProgress = false

        /**
         * The order here matters: the board takes the touch lock, then the view is raised, and the
         * delete icon is raised after it so the icon stays above the dragged effect.
         */
        override fun onStart() {
            animateChangeBackgroundColor(true)
            currentViewInTouch = view
            view.getEffect()?.let { objectEffects ->
                onActionCallback?.onStartAction(objectEffects)
            }
            val shouldDelete = isDeleteActionAllowed()
            animateDelete(shouldDelete)
            isDeleteAction = false
            view.bringToFront()
            binding.deleteImageView.bringToFront()
        }

        /**
         * Releasing currentViewInTouch first lets other views receive gestures again, even when
         * this view is deleted next.
         */
        override fun onEnd() {
            animateChangeBackgroundColor(false)
            currentViewInTouch = null
            animateDelete(false)
            if (isDeleteAction) {
                deleteEffect(view)
            } else {
                screenViewport?.let { screenViewport ->
                    view.getEffect()?.let { objectEffect ->
                        onActionCallback?.onEndAction(
                            objectEffect,
                            calculateNewCoordinatesParams(screenViewport)
                        )
                    }
                }
            }
        }

        override fun onScaleStart() {
            isScaleGestureInProgress = true
            animateDelete(isDeleteActionAllowed())
        }

        override fun onScaleEnd() {
            isScaleGestureInProgress = false
            animateDelete(isDeleteActionAllowed())
        }

        override fun onRotateStart() {
            isRotateGestureInProgress = true
            animateDelete(isDeleteActionAllowed())
        }

        override fun onRotateEnd() {
            isRotateGestureInProgress = false
            animateDelete(isDeleteActionAllowed())
        }

        override fun onClick() {
            view.getEffect()?.let { objectEffect ->
                onActionCallback?.onClick(objectEffect)
            }
        }

        /**
         * The new scale is the current scaleX times the gesture factor, clamped to the effect's
         * bounds. For example, a text at 3.5 scaled by 1.5 gives 5.25, which is clamped to 4. A
         * sticker at 0.25 scaled by 0.5 gives 0.125, which is raised to 0.2.
         */
        override fun onScale(scale: Float) {
            val (scaleMinimum, scaleMaximum) = when (view.getEffect()) {
                is ObjectEffect.TextEffect -> {
                    // Text effects have their own scale bounds
                    0.05f to 4f
                }

                is ObjectEffect.StickerEffect,
                is ObjectEffect.InteractionEffect,
                is ObjectEffect.BlurEffect,
                null ->
                    0.2f to 10f
            }
            val scaleAfterScaling = view.scaleX * scale
            val boundedScale = maxOf(scaleMinimum, minOf(scaleAfterScaling, scaleMaximum))
            view.scaleX = boundedScale
            view.scaleY = boundedScale
        }

        override fun onMove(moveX: Float, moveY: Float, fingerX: Float, fingerY: Float) {
            val point = floatArrayOf(moveX, moveY)

            val board = this@BoardView

            // mapVectors passes the finger movement through the view's matrix without its
            // translation, so the view's rotation and scale are applied to the offset before it is
            // added to x and y.
            view.matrix.mapVectors(point)
            view.x += point[0]
            view.y += point[1]

            val fingerXI = fingerX.roundToInt()
            val fingerYI = fingerY.roundToInt()

            // isDeleteActionAllowed returns true in every case, so this depends only on the
            // attribute and on whether the finger is in the delete rectangle.
            val shouldDelete =
                board.supportsDragToDelete && board.deleteImageViewRect.contains(fingerXI, fingerYI) && isDeleteActionAllowed()

            val toScale: Float
            if (shouldDelete) {
                // The scale is stored only when the finger first enters the area, so repeated
                // steps inside it do not overwrite it with the reduced scale. For example, a
                // stored scale of 1.2 gives min(0.25, 90) = 0.25, and a stored scale of 0.002
                // gives 0.15.
                if (board.viewScaleBeforeDelete == null) {
                    board.viewScaleBeforeDelete = view.scaleX
                }
                toScale = min(SCALE_FACTOR_DELETE, (board.viewScaleBeforeDelete ?: 0f) * 75f)
            } else {
                // On leaving the area, the stored scale is restored and then cleared. If nothing
                // was stored, the current scale is kept.
                toScale = board.viewScaleBeforeDelete ?: view.scaleX
                board.viewScaleBeforeDelete = null
            }
            view.scaleX = toScale
            view.scaleY = toScale
            isDeleteAction = shouldDelete

            // The scale and the delete flag are updated before this check, so a drag without a
            // viewport still moves the view and can still delete it, but it reports nothing.
            val viewport = screenViewport
            if (viewport == null) {
                SdkLogger.warning(TAG, "onMove: screenviewport is unknown")
                return
            }

            view.getEffect()?.let { objectEffect ->
                onActionCallback?.onMove(
                    objectEffect,
                    calculateNewCoordinatesParams(viewport),
                    isDeleteAction
                )
            }
        }

        /**
         * Rotation accumulates in degrees through each gesture step, with no bounds applied.
         */
        override fun onRotate(rotation: Float) {
            view.rotation += rotation
        }

        /**
         * This reports the unscaled layout size together with scaleX and rotation, leaving it to
         * the receiver to combine them.
         */
        private fun calculateNewCoordinatesParams(screenViewport: GlViewport) =
            this@BoardView.calculateNewCoordinatesParams(
                screenViewport,
                view.width,
                view.height,
                view.x,
                view.y,
                view.scaleX, view.rotation
            )

        private fun isDeleteActionAllowed(): Boolean = true
    }
}
