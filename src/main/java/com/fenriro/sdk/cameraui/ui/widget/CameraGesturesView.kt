package com.fenriro.sdk.cameraui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import android.view.View
import com.fenriro.sdk.cameraui.data.CameraZoomHandler

/**
 * The camera preview's touch layer: a pinch zooms (through CameraZoomHandler), a double tap switches facing and a
 * single tap is handed on with its point (exposure, or a touch-using effect).
 */
class CameraGesturesView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    interface CameraGestureCallback {
        fun onZoomChangedCallback(zoom: Int)
        fun onSwitchFacing()
        fun onSingleTapConfirmed(event: MotionEvent, xPosition: Float, yPosition: Float)
    }

    private var callback: CameraGestureCallback? = null
    private var exposureGestureEnabled = true

    private val scaleDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            CameraZoomHandler.calculateZoom(detector.currentSpan - detector.previousSpan) { zoom ->
                callback?.onZoomChangedCallback(zoom)
            }
            return true
        }
    })

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        override fun onDown(e: MotionEvent) = true

        override fun onDoubleTap(e: MotionEvent): Boolean {
            callback?.onSwitchFacing()
            return true
        }

        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            callback?.onSingleTapConfirmed(e, e.x, e.y)
            return true
        }
    })

    fun setCameraGestureCallback(callback: CameraGestureCallback) {
        this.callback = callback
    }

    /** While off (the masks list is open), taps still reach the callback, which routes them to the effect. */
    fun setExposureGestureEnabled(enabled: Boolean) {
        exposureGestureEnabled = enabled
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        scaleDetector.onTouchEvent(event)
        if (!scaleDetector.isInProgress) gestureDetector.onTouchEvent(event)
        return true
    }
}
