/*
 * Draws each effect entry as a filled rectangle whose start and end fractions scale to the view
 * width, mirrored in right-to-left layouts and clipped to a rounded rectangle. Touches are
 * reported to onTouchCallback as an x fraction of the width.
 */
package com.fenriro.sdk.veui.ui.widget

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition

class TimelineEffectsView @JvmOverloads constructor(
	context: Context,
	attrs: AttributeSet? = null,
	defStyleAttr: Int = 0
) :
	View(context, attrs, defStyleAttr) {

	interface OnTouchCallback {
		fun touchDown(percentagePosition: Float)
		fun touchMove(percentagePosition: Float)
		fun touchUp(percentagePosition: Float)
	}

	var onTouchCallback: OnTouchCallback? = null

	/**
	 * Representation of effects in timeline
	 */
	var effectsList: ArrayList<TimeLineEntryPosition> = arrayListOf()
		set(value) {
			field = value
			// Only reassignment redraws; changing the list in place does not call invalidate.
			invalidate()
		}

	private var cornerRadius = 0f

	private val rect = Rect()
	private val paint = Paint()

	/**
	 * Rebuilt only in onSizeChanged, so a new corner radius shapes the clip only after the next
	 * size change.
	 */
	private var cornersPath = Path()

	fun setCornerRadius(cornerRadius: Float) {
		this.cornerRadius = cornerRadius
		invalidate()
	}

	override fun onDraw(canvas: Canvas) {
		canvas.clipPath(cornersPath)
		super.onDraw(canvas)

		effectsList.forEach {
			paint.color = it.colorInt
			// Example: width 200, start 0.25, end 0.5 covers 50..100 in LTR and 100..150 in RTL.
			val (effectStart, effectEnd) = when (layoutDirection) {
				LAYOUT_DIRECTION_LTR -> (it.startPosition * width).toInt() to (it.endPosition * width).toInt()
				else -> width - (it.endPosition * width).toInt() to width - (it.startPosition * width).toInt()
			}
			rect.set(effectStart, 0, effectEnd, height)
			canvas.drawRect(rect, paint)
		}
	}

	override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
		super.onSizeChanged(w, h, oldw, oldh)
		cornersPath.reset()

		val cornerRect = RectF(0.0f, 0.0f, width.toFloat(), height.toFloat())
		cornersPath.addRoundRect(
			cornerRect,
			cornerRadius,
			cornerRadius,
			Path.Direction.CW
		)
	}

	@SuppressLint("ClickableViewAccessibility")
	override fun onTouchEvent(event: MotionEvent?): Boolean {
		event?.apply {
			// Not clamped, so a drag past either edge gives a value below 0 or above 1.
			val position = x / width
			when (action) {
				MotionEvent.ACTION_DOWN -> onTouchCallback?.touchDown(position)
				MotionEvent.ACTION_MOVE -> onTouchCallback?.touchMove(position)
				MotionEvent.ACTION_UP -> onTouchCallback?.touchUp(position)

				else -> {
					SdkLogger.warning(TAG, "Unhandled motion event = ${event.action}")
				}
			}
		}
		// Returning true for every event, null included, keeps the rest of the gesture coming to
		// this view.
		return true
	}

	companion object {
		private const val TAG = "TimelineEffectsView"
	}
}
