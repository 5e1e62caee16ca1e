/*
 * Shows a resizable, movable frame (square or circle) with a scale handle icon, turning touch
 * gestures into size and position changes and reporting them through ActionCallback. Touch events
 * feed click, pinch, move and handle-drag detectors. Scaling does not use the View scale
 * properties: it rewrites the inner content view's layout size and shifts this view by half the
 * change. Each scale or move sets isChanged and fires onChange. A shared check over all four
 * detectors then fires onStart once while a changing gesture runs and onEnd once every detector is
 * idle again.
 */
package com.fenriro.sdk.veui.ui.widget.blur

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.TypedArray
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.gestures.ClickGestureDetector
import com.fenriro.sdk.core.ui.gestures.MoveGestureDetector
import com.fenriro.sdk.core.ui.gestures.ScaleGestureDetector
import com.fenriro.sdk.veui.R
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.max
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.ranges.coerceAtLeast
import kotlin.ranges.coerceIn

@SuppressLint("ViewConstructor")
class BlurEffectView @JvmOverloads constructor(
    context: Context,
    private val borderType: BorderType,
    private val initialLayoutParams: ViewGroup.LayoutParams,
    private val config: ActionConfig = ActionConfig(),
    attr: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attr, defStyleAttr) {

    /**
     * Scale reached when the last pinch or drag ended; each new gesture's raw scale is multiplied
     * by it, so gestures build on one another.
     */
    private var previousActionScale: Float = 1f
    /**
     * Raw detector scale last applied; steps closer to it than SCALE_THRESHOLD are ignored.
     */
    private var previousStepScale: Float = 1f
    private var currentScale: Float = 1f
    private val scalePointer: View
    /**
     * Pointer offsets computed in onMeasure and applied in dispatchDraw.
     */
    private var scalePointerPosLeft = 0f
    private var scalePointerPosTop = 0f
    private val contentView: FrameLayout
    private val clickDetector: ClickGestureDetector
    private val scaleDetector: ScaleGestureDetector
    private val moveDetector: MoveGestureDetector
    private val dragDetector: BlurDragTouchListener
    /**
     * 45 degrees. Because screen y grows downward, this places the handle on the circle's
     * lower-right edge.
     */
    private val angle = Math.PI / 4

    /**
     * Declared before the init block, so it is already set when setPointerParams reads the icon
     * attribute during init.
     */
    private val styledAttributes: TypedArray =
        context.obtainStyledAttributes(attr, R.styleable.BlurEffectView)

    /**
     * isAnyGestureInProgress guards against firing onStart/onEnd twice. isChanged keeps onStart
     * from firing until a gesture has actually changed size or position.
     */
    private var isAnyGestureInProgress = false
    private var isChanged = false
    var actionCallback: ActionCallback? = null

    init {
        // Init content view
        contentView = FrameLayout(context)
        contentView.layoutParams = initialLayoutParams

        // The foreground draws the selectable border over the content, in the outline matching the
        // border type.
        contentView.foreground = when (borderType) {
            BorderType.Square -> ContextCompat.getDrawable(context, R.drawable.bg_selectable_blur_square)
            BorderType.Circle -> ContextCompat.getDrawable(context, R.drawable.bg_selectable_blur_circle)
        }

        clickDetector = ClickGestureDetector(object : ClickGestureDetector.ActionCallback {
            override fun onClick() {
                actionCallback?.onClick()
            }
        })

        scaleDetector = ScaleGestureDetector(object : ScaleGestureDetector.ActionCallback {
            override fun onScale(scale: Float) {
                applyScale(scale)
            }

            // Fixes the pinch result as the base for the next gesture.
            override fun onEnd() {
                previousActionScale = currentScale
            }

        })

        moveDetector = MoveGestureDetector(object : MoveGestureDetector.ActionCallback {
            override fun onMove(bx: Float, by: Float, ax: Float, ay: Float) {
                // The first two callback values are mapped through this view's transform matrix
                // before being added to x and y.
                val pts = floatArrayOf(bx, by)
                matrix.mapVectors(pts)
                x += pts[0]
                y += pts[1]

                isChanged = true
                actionCallback?.onChange()
            }
        })

        dragDetector =
            BlurDragTouchListener(object : BlurDragTouchListener.ActionCallback {

                // Anchor of the current drag, with -1 meaning unset. It is taken from the first
                // location event and cleared in onEnd.
                private var prevCenterX = -1f
                private var prevCenterY = -1f

                override fun onStart() {
                }

                override fun onEnd() {
                    prevCenterX = -1f
                    prevCenterY = -1f
                    // Like the pinch's onEnd, this fixes the result as the base for the next
                    // gesture.
                    previousActionScale = currentScale

                    // Notify about the end of the gesture if all detectors are idle
                    checkStartOrEnd()
                }

                override fun onLocation(
                    prevX: Float,
                    prevY: Float,
                    newX: Float,
                    newY: Float
                ) {
                    if (prevCenterX == -1f) prevCenterX = newX
                    if (prevCenterY == -1f) prevCenterY = newY

                    val diffY = newY - prevCenterY
                    val diffX = newX - prevCenterX

                    // The distance is negative if either axis moved left or up, so dragging back
                    // toward the frame shrinks it.
                    val sign = if ((diffX < 0) || (diffY < 0)) {
                        -1
                    } else {
                        1
                    }

                    val scaleY = hypot(diffX, diffY) * sign

                    val basicCircleBorderWidth = initialLayoutParams.width
                    // Width grows by twice the drag distance, as if each side moved by that much.
                    // For width 100 and a drag of (30, 40), the distance is 50, elemWith is 200
                    // and the scale is 2.0.
                    val elemWith = basicCircleBorderWidth + 2 * scaleY

                    // Drags longer than the base width, and drags that would give a negative
                    // width, are dropped.
                    if (abs(scaleY) > basicCircleBorderWidth || elemWith < 0) return
                    val scale = elemWith / basicCircleBorderWidth
                    applyScale(scale)
                }

            })

        // Init pointer
        scalePointer = ImageView(context).apply {
            setPointerParams(this)
            // The handle only receives touches when icon scaling is enabled. By default it is
            // visible but does not scale.
            if (config.scaleByIconEnabled) {
                setOnTouchListener(dragDetector)
            }
        }

        // Init view
        layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )
        addView(contentView)
        addView(scalePointer)
    }

    /**
     * Enlarges this view beyond the content so that the handle, centred on the content's corner or
     * rim, fits inside it.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val (contentMeasuredWidth, contentMeasuredHeight) =
            contentView.measuredWidth to contentView.measuredHeight
        val (pointerMeasuredWidth, pointerMeasuredHeight) =
            scalePointer.measuredWidth to scalePointer.measuredHeight

        val posX: Float
        val posY: Float
        val (measuredWidthWithPadding, measuredHeightWithPadding) = when (borderType) {
            is BorderType.Circle -> {
                val (radiusRatioX, radiusRatioY) =
                    contentMeasuredWidth / 2 to contentMeasuredHeight / 2
                val radius = (max(contentMeasuredWidth, contentMeasuredHeight) / 2).toDouble()

                // For 200x200 content, the centre is 100 and the radius is 100, giving posX = posY
                // ≈ 170.7. With a 48 px handle, the measured size becomes max(200, 172 + 48) =
                // 220.
                posX = radiusRatioX + (cos(angle) * radius).toFloat()
                posY = radiusRatioY + (radius * sin(angle)).toFloat()

                max(contentMeasuredWidth, (posX + 1f).roundToInt() + pointerMeasuredWidth) to
                    max(contentMeasuredHeight, (posY + 1f).roundToInt() + pointerMeasuredHeight)
            }

            is BorderType.Square -> {
                // For a square, the handle is centred on the content's bottom-right corner.
                posX = contentMeasuredWidth.toFloat()
                posY = contentMeasuredHeight.toFloat()

                (contentMeasuredWidth + pointerMeasuredWidth) to
                    (contentMeasuredHeight + pointerMeasuredHeight)
            }
        }

        // Handle offsets are clamped at 0 so a handle larger than the content never starts above
        // or left of this view.
        scalePointerPosLeft = (posX - pointerMeasuredWidth / 2).coerceAtLeast(0f)
        scalePointerPosTop = (posY - pointerMeasuredHeight / 2).coerceAtLeast(0f)

        setMeasuredDimension(
            measuredWidthWithPadding,
            measuredHeightWithPadding
        )
    }

    override fun setSelected(selected: Boolean) {
        super.setSelected(selected)
        SdkLogger.debugInternal(TAG, "setSelected = $selected, type = $borderType")
        // The handle shows only while this view is selected.
        scalePointer.visibility = if (selected) View.VISIBLE else View.GONE
    }

    override fun dispatchDraw(canvas: Canvas) {
        // Applied on every draw because FrameLayout layout places the handle at the top-left
        // corner.
        scalePointer.x = scalePointerPosLeft
        scalePointer.y = scalePointerPosTop
        super.dispatchDraw(canvas)
    }

    /**
     * External scaling is redirected into a content resize that uses the same value for both axes.
     * The value is taken relative to the initial size and does not update currentScale.
     */
    override fun setScaleX(scaleX: Float) {
        scaleContentView(scaleX)
    }

    override fun setScaleY(scaleY: Float) {
        scaleContentView(scaleY)
    }

    override fun dispatchTouchEvent(event: MotionEvent?): Boolean {
        // Runs the start/end check before the event is dispatched. A gesture that ended on the
        // previous event is reported before the next one is handled.
        if(!clickDetector.isInProgress && !scaleDetector.isInProgress && !moveDetector.isInProgress && !dragDetector.isInProgress()) {
            if(isAnyGestureInProgress) {
                isChanged = false
                isAnyGestureInProgress = false
                actionCallback?.onEnd()
            }
        } else if(!isAnyGestureInProgress && isChanged) {
            isAnyGestureInProgress = true
            actionCallback?.onStart()
        }

        return super.dispatchTouchEvent(event)
    }

    /**
     * The start/end check repeats after each detector stage, so state changes from the click and
     * pinch detectors are seen before the move detector runs.
     */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (config.clickEnabled) {
            clickDetector.onTouchEvent(event)
        }
        if (config.scaleByPinchEnabled) {
            scaleDetector.onTouchEvent(event)
        }

        if(!clickDetector.isInProgress && !scaleDetector.isInProgress && !moveDetector.isInProgress && !dragDetector.isInProgress()) {
            if(isAnyGestureInProgress) {
                isChanged = false
                isAnyGestureInProgress = false
                actionCallback?.onEnd()
            }
        } else if(!isAnyGestureInProgress && isChanged) {
            isAnyGestureInProgress = true
            actionCallback?.onStart()
        }

        // While a pinch runs, the move detector gets no events, so a two-finger pinch does not
        // also drag the view.
        if (scaleDetector.isInProgress) {
            return true
        }

        if (config.moveEnabled) {
            moveDetector.onTouchEvent(event)
        }

        if(!clickDetector.isInProgress && !scaleDetector.isInProgress && !moveDetector.isInProgress && !dragDetector.isInProgress()) {
            if(isAnyGestureInProgress) {
                isChanged = false
                isAnyGestureInProgress = false
                actionCallback?.onEnd()
            }
        } else if(!isAnyGestureInProgress && isChanged) {
            isAnyGestureInProgress = true
            actionCallback?.onStart()
        }

        // Every event is consumed so the detectors keep receiving the full gesture.
        return true
    }

    fun getContentWidth(): Int {
        return contentView.measuredWidth
    }

    fun getContentHeight(): Int {
        return contentView.measuredHeight
    }

    /**
     * Replaces the content size directly. Later scaling still measures against
     * initialLayoutParams, not these params.
     */
    fun changeSize(params: ViewGroup.LayoutParams) {
        contentView.layoutParams = params
    }

    private fun applyScale(rawScale: Float) {
        if (abs(rawScale - previousStepScale) > SCALE_THRESHOLD) {
            // For a base of 2.0 and a raw scale of 1.5, the result is 3.0. A raw scale of 3.0
            // gives 6.0, which is clamped to 5.0.
            currentScale = (rawScale * previousActionScale).coerceIn(SCALE_RANGE)
            scaleContentView(currentScale)
            previousStepScale = rawScale
        }
    }

    private fun scaleContentView(scaleValue: Float) {
        val newContentWidth = (initialLayoutParams.width * scaleValue).roundToInt()
        val newContentHeight = (initialLayoutParams.height * scaleValue).roundToInt()
        // Sizes smaller than the handle are refused, leaving the content unchanged.
        if (newContentWidth < scalePointer.measuredWidth || newContentHeight < scalePointer.measuredHeight) return

        val (previousWidth, previousHeight) = contentView.layoutParams.width to contentView.layoutParams.height
        // Half the growth, computed with integer division. For a 200 px content scaled by 1.5, the
        // new width is 300 and x shifts left by 50, so the frame grows around its centre.
        val distanceX = (newContentWidth - previousWidth) / 2
        val distanceY = (newContentHeight - previousHeight) / 2
        contentView.layoutParams = LayoutParams(newContentWidth, newContentHeight)

        x -= distanceX
        y -= distanceY

        isChanged = true
        actionCallback?.onChange()
    }

    private fun checkStartOrEnd() {
        // Same gesture start/end check as the touch handlers.
        if(!clickDetector.isInProgress && !scaleDetector.isInProgress && !moveDetector.isInProgress && !dragDetector.isInProgress()) {
            if(isAnyGestureInProgress) {
                isChanged = false
                isAnyGestureInProgress = false
                actionCallback?.onEnd()
            }
        } else if(!isAnyGestureInProgress && isChanged) {
            isAnyGestureInProgress = true
            actionCallback?.onStart()
        }
    }

    private fun setPointerParams(imageView: ImageView) {
        val drawableRes = styledAttributes.getResourceId(
            R.styleable.BlurEffectView_blur_scale_icon,
            com.fenriro.sdk.core.ui.R.drawable.ic_default
        )
        // Falls back to the default icon when the attribute is absent. An icon that cannot be
        // loaded throws here.
        val drawable = requireNotNull(ContextCompat.getDrawable(imageView.context, drawableRes))
        val sizePointer = imageView.context.resources.getDimension(R.dimen.blur_icon_size)
        imageView.layoutParams = LayoutParams(sizePointer.toInt(), sizePointer.toInt())

        val originalRect = Rect(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
        val originalRectF = RectF(originalRect)
        val resizedRectF = RectF(0f, 0f, sizePointer, sizePointer)

        imageView.scaleType = ImageView.ScaleType.MATRIX
        val m = Matrix()
        // Fits the icon's intrinsic size into the square blur_icon_size box, keeping its aspect
        // ratio and centring it.
        m.setRectToRect(originalRectF, resizedRectF, Matrix.ScaleToFit.CENTER)
        imageView.imageMatrix = m
        imageView.setImageDrawable(drawable)
    }

    /**
     * Toggles for each gesture, checked per event in onTouchEvent and once at construction for the
     * handle.
     */
    data class ActionConfig(
        val scaleByPinchEnabled: Boolean = true,
        val scaleByIconEnabled: Boolean = false,
        val moveEnabled: Boolean = true,
        val clickEnabled: Boolean = true
    )

    sealed class BorderType {
        object Square : BorderType()
        object Circle : BorderType()
    }

    /**
     * Gesture callbacks follow this sequence: onChange repeats during a gesture, onStart fires
     * once after the first change, and onEnd fires once all detectors go idle.
     */
    interface ActionCallback {
        fun onClick()
        fun onStart()
        fun onChange()
        fun onEnd()
    }

    companion object {
        private const val TAG = "BlurEffectView"
        /**
         * Bounds for currentScale, as multiples of the initial content size.
         */
        private val SCALE_RANGE = 0.1f..5.0f
        /**
         * Minimum raw-scale step applied, so tiny jitters do not resize the view.
         */
        private const val SCALE_THRESHOLD = 0.005
    }
}
