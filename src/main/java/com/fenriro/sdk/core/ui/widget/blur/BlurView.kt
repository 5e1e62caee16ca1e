/*
 * Draws a blurred, down-sampled copy of whatever the host activity's decor view renders behind
 * this view, with an overlay color on top. On attach, it resolves an IBlur engine through Koin and
 * hooks a pre-draw listener on the decor. Before each frame, that listener calls prepare to size
 * the buffers, redraws the decor into a small canvas offset to this view's position, and blurs it
 * into blurredBitmap. onDraw then stretches blurredBitmap over the view. isRendering stops this
 * view from drawing into its own buffer, and detach unhooks the listener and frees the engine and
 * bitmaps.
 */
package com.fenriro.sdk.core.ui.widget.blur

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewTreeObserver
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ui.R
import org.koin.java.KoinJavaComponent
import kotlin.math.max

/**
 * Blur the content of a target root view.
 *
 * The blur algorithm is resolved from [IBlur] interface made by Koin.
 * By default [IBlur] is implemented with [RenderScript] and [ScriptIntrinsicBlur].
 */
class BlurView @JvmOverloads constructor(context: Context, attr: AttributeSet? = null, defStyle: Int = 0) : View(context, attr, defStyle) {

    companion object {
        /**
         * The RenderScript intrinsic blur accepts radii only up to 25, so larger radii are reached
         * by down-sampling further.
         */
        private const val MAX_BLUR_RADIUS = 25f
        private const val DEFAULT_DOWN_SAMPLE_FACTOR = 4f
    }

    private val paint: Paint = Paint()

    private val srcRect = Rect()

    private val dstRect = Rect()

    private var blurImpl: IBlur? = null
    private var blurredBitmap: Bitmap? = null
    private var bitmapToBlur: Bitmap? = null
    private var blurringCanvas: Canvas? = null
    /**
     * Set when the buffers are rebuilt, so that prepare hands the new buffer to the engine exactly
     * once.
     */
    private var dirty: Boolean = false

    /**
     * W/H dimension factor to use when creating blurring buffer
     */
    private var downSampleFactor = DEFAULT_DOWN_SAMPLE_FACTOR

    /**
     * Color of the overlay layer above blurring content
     */
    private var overlayColor = 0
    /**
     * Blur radius
     */
    private var blurRadius: Float = 0f

    private var decorView: View? = null

    private var isRendering: Boolean = false

    /**
     * Runs before every frame of the decor's tree, so the blur follows changes behind the view. It
     * always returns true, so the frame is never cancelled.
     */
    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        val location = IntArray(2)
        val oldBmp = blurredBitmap
        val decor = decorView

        if (decor == null) {
            true
        } else {
            if (isShown && prepare()) {
                val internalBlurringCanvas =
                    blurringCanvas ?: return@OnPreDrawListener true

                val internalBitmapToBlur = bitmapToBlur ?: return@OnPreDrawListener true

                blurredBitmap ?: return@OnPreDrawListener true

                // True when prepare has just allocated a new output bitmap that onDraw has not yet
                // shown.
                val hasNewBitmap = (blurredBitmap != oldBmp)

                decor.getLocationOnScreen(location)

                // x and y end up as this view's offset inside the decor. For example, a decor at
                // (0, 0) and this view at (40, 300) on screen give x = 40 and y = 300.
                var x = -location[0]
                var y = -location[1]

                getLocationOnScreen(location)

                x += location[0]
                y += location[1]

                // Clears the buffer to the overlay's RGB with zero alpha, so areas the decor
                // leaves unpainted stay transparent.
                internalBitmapToBlur.eraseColor(overlayColor and 0xFFFFFF)
                val rc = internalBlurringCanvas.save()
                isRendering = true

                // Scales the view's full size down to the buffer size, then shifts the decor so
                // the region under this view lands at the buffer's origin.
                internalBlurringCanvas.scale(
                    1f * internalBitmapToBlur.width / width,
                    1f * internalBitmapToBlur.height / height
                )
                internalBlurringCanvas.translate(-x.toFloat(), -y.toFloat())
                decor.background?.draw(internalBlurringCanvas)
                // The decor's tree includes this view, and isRendering makes its draw return at
                // once.
                decor.draw(internalBlurringCanvas)

                isRendering = false
                internalBlurringCanvas.restoreToCount(rc)

                blur(internalBitmapToBlur, blurredBitmap!!)

                if (hasNewBitmap) {
                    // A blur into the existing bitmap triggers no invalidate here; only a freshly
                    // allocated bitmap does.
                    invalidate()
                }
            }
            true
        }
    }

    init {
        // Defaults come from resources and are then overridden by any BlurView XML attributes.
        overlayColor = ContextCompat.getColor(context, R.color.blur_view_default_color)
        blurRadius = context.resources.getDimension(R.dimen.blur_view_default_radius)
        val ta = context.obtainStyledAttributes(attr, R.styleable.BlurView)
        blurRadius = ta.getDimension(R.styleable.BlurView_blur_radius, blurRadius)
        downSampleFactor = ta.getFloat(R.styleable.BlurView_downsample_factor, downSampleFactor)
        overlayColor = ta.getColor(R.styleable.BlurView_overlay_color, overlayColor)
        ta.recycle()
    }

    @Suppress("MemberVisibilityCanBePrivate")
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        blurImpl = getBlurImpl()
        decorView = getActivityDecorView()
        decorView?.viewTreeObserver?.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        decorView?.viewTreeObserver?.removeOnPreDrawListener(preDrawListener)

        release()

        blurImpl = null
        bitmapToBlur = null

        super.onDetachedFromWindow()
    }

    override fun draw(canvas: Canvas) {
        if (isRendering) {
            // Quick escape if we're currently rendering into the blurring Canvas.
            // Without this we recurse infinitely.
            return
        }
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // srcRect and dstRect keep left and top at 0, so only right and bottom change and the
        // whole buffer is stretched over the whole view.
        blurredBitmap?.let {
            srcRect.right = it.width
            srcRect.bottom = it.height
            dstRect.right = width
            dstRect.bottom = height

            canvas.drawBitmap(it, srcRect, dstRect, null)
        }
        paint.color = overlayColor
        canvas.drawRect(dstRect, paint)
    }

    /**
     * Sizes the blur buffers for the current view size and radius, and returns whether a blur can
     * run. A zero radius frees everything and returns false.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    private fun prepare(): Boolean {
        if (blurRadius == 0f) {
            release()
            return false
        }

        // Radius 100 with factor 4 gives 25, which is kept. Radius 200 gives 50, so the factor
        // becomes 4 * 50 / 25 = 8 and the radius is capped at 25, giving the same relative blur on
        // a smaller buffer.
        var radius = blurRadius / downSampleFactor
        var factor = downSampleFactor
        if (radius > MAX_BLUR_RADIUS) {
            factor = downSampleFactor * radius / MAX_BLUR_RADIUS
            radius = MAX_BLUR_RADIUS
        }

        // A 1080x400 view at factor 8 gives a 135x50 buffer. max keeps each side at least 1 for
        // tiny or unmeasured views.
        val width = max(1, (width.toFloat() / factor).toInt())
        val height = max(1, (height.toFloat() / factor).toInt())

        var rebuild = blurringCanvas == null || bitmapToBlur == null

        val oldBmp = blurredBitmap
        if (!rebuild && (oldBmp == null || oldBmp.width != width || oldBmp.height != height)) {
            rebuild = true
        }

        if (rebuild) {
            dirty = true
            releaseBitmap()
            bitmapToBlur =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            blurringCanvas = bitmapToBlur?.let { Canvas(it) }

            blurredBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        }

        // The engine is prepared again only after a rebuild, since its allocations are tied to the
        // buffer size.
        if (dirty) {
            val buffer = bitmapToBlur ?: return false
            blurImpl?.prepare(buffer, radius)
            dirty = false
        }

        return true
    }

    /**
     * Called on a zero radius and on detach; frees both bitmaps and the engine's resources.
     */
    private fun release() {
        releaseBitmap()
        blurImpl?.release()
    }

    private fun blur(bitmapToBlur: Bitmap, outBitmap: Bitmap) {
        blurImpl?.blur(bitmapToBlur, outBitmap)
    }

    private fun releaseBitmap() {
        bitmapToBlur?.recycle()
        blurredBitmap?.recycle()
    }

    private fun getActivityDecorView(): View? {
        var ctx: Context? = getContext()
        // Unwraps ContextWrapper layers until an Activity appears. Any other context yields null,
        // and the listener is then never attached.
        while (ctx !is Activity && ctx is ContextWrapper) {
            ctx = ctx.baseContext
        }
        return if (ctx is Activity) {
            ctx.window.decorView
        } else {
            null
        }
    }

    private fun getBlurImpl(): IBlur {
        // Resolved again from Koin on each attach.
        return KoinJavaComponent.inject<IBlur>(IBlur::class.java).value
    }
}
