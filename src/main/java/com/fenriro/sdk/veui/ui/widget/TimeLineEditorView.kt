/*
 * Stacks a seek bar over a thumbnail strip and an effects strip and converts between seek-bar
 * pixels and timeline positions. The seek bar's max is the view's measured width, and
 * widthToProgressRatio (width / duration) maps a position to progress and back, so setDuration
 * must have been applied before the conversions mean anything. Until then the ratio is 0, drag
 * progress is reported unchanged and setProgressPosition moves the thumb to 0. Effects are
 * recorded by TimelineEffectsViewHelper as fractions of duration, taken from the last known
 * position, and each result is pushed into the effects strip.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.core.content.ContextCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewTimelineEditorBinding
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import com.fenriro.sdk.veui.domain.TimelineEffectsViewHelper
import com.fenriro.sdk.veui.ext.deepCopy
import java.util.Stack

class TimeLineEditorView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : FrameLayout(context, attrs, defStyleAttr) {
	/**
	 * Implemented by the host; a null actionCallback silently drops every notification and
	 * thumbnail request.
	 */
	interface ActionCallback {
		/**
		 * Progress change callback. Will be called when user drag the position of the progress.
		 * @param progress: new time position of the progress
		 */
		fun onProgressChanged(progress: Int)

		/**
		 * User start dragging progress thumb callback.
		 */
		fun onUserStartTrackingTimeline()

		/**
		 * User stop dragging progress thumb callback.
		 */
		fun onUserStopTrackingTimeline()

		/**
		 * Method for loading thumbs is filing a [ThumbnailsView.ThumbParams] object.
		 * Result thumbs must be passed through [setThumbs] method
		 *
		 * See [ThumbnailsView.ActionCallback] for more detailed information
		 */
		fun onLoadThumbs(params: ThumbnailsView.ThumbParams)

		/*
		* Getter for thumb bitmap ratio where result value is Bitmap.width / Bitmap.height
		*/
		fun getThumbAspect(): Float
	}

	private val binding = ViewTimelineEditorBinding.inflate(LayoutInflater.from(context), this)
	/**
	 * Pixels per timeline unit. Example: width 1000 and duration 20000 give 0.05, so progress 250
	 * maps to position 5000.
	 */
	private var widthToProgressRatio: Double = 0.0
	private var duration = 0
	private var timeEffectViewHelper = TimelineEffectsViewHelper()

	var actionCallback: ActionCallback? = null

	/**
	 * Last position from a user drag or setProgressPosition; startEffect begins an effect here.
	 */
	private var position = 0

	private val progressChangeCallback = object : SeekBar.OnSeekBarChangeListener {
		override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
			if (fromUser) {
				// A ratio of 0 means no duration has been applied, or the duration is 0, so the
				// raw progress is used as the position.
				position = if (widthToProgressRatio != 0.0) (progress / widthToProgressRatio).toInt() else progress
				// The isShown check keeps the host from being notified while this view or an
				// ancestor is hidden.
				if (isShown) {
					actionCallback?.onProgressChanged(position)
				}
			}
		}

		override fun onStartTrackingTouch(seekBar: SeekBar) {
			if (isShown) {
				actionCallback?.onUserStartTrackingTimeline()
			}
		}

		override fun onStopTrackingTouch(seekBar: SeekBar) {
			if (isShown) {
				actionCallback?.onUserStopTrackingTimeline()
			}
		}
	}

	init {
		// Lets children draw outside their own bounds.
		clipChildren = false
		context.obtainStyledAttributes(attrs, R.styleable.TimeLineEditorView).apply {
			val seekThumbId = getResourceId(
				R.styleable.TimeLineEditorView_timeline_editor_seekbar_thumb,
				R.drawable.ic_editor_thumb
			)

			// This is a color resource ID, not a color value; setupSeekbar resolves it with
			// ContextCompat.getColor.
			val thumbColor: Int = getResourceId(
				R.styleable.TimeLineEditorView_timeline_editor_seekbar_thumb_color,
				android.R.color.white
			)

			// Falls back to the shared timeline_overlay_height dimension when the attribute is
			// absent.
			val thumbsViewHeight: Int = getDimensionPixelSize(
				R.styleable.TimeLineEditorView_timelineThumbnailsViewHeight,
				context.resources.getDimensionPixelSize(R.dimen.timeline_overlay_height)
			)
			binding.timelineThumbNailsView.updateLayoutParams {
				height = thumbsViewHeight
			}

			val timelineEffectsViewAlpha: Float = getFloat(R.styleable.TimeLineEditorView_timelineEffectsViewAlpha, 1f)

			binding.timelineEffectsView.alpha = timelineEffectsViewAlpha

			val timelineEffectsViewHeight: Int = getDimensionPixelSize(
				R.styleable.TimeLineEditorView_timelineEffectsViewHeight,
				context.resources.getDimensionPixelSize(R.dimen.timeline_overlay_height)
			)
			binding.timelineEffectsView.updateLayoutParams {
				height = timelineEffectsViewHeight
			}

			val cornerRadius: Float = getDimension(R.styleable.TimeLineEditorView_timelineCornerRadius, 0f)

			binding.timelineThumbNailsView.setCornerRadius(cornerRadius)
			binding.timelineEffectsView.setCornerRadius(cornerRadius)

			val thumbWidth = getDimensionPixelSize(
				R.styleable.TimeLineEditorView_timelineThumbWidth,
				context.resources.getDimensionPixelSize(R.dimen.timeline_editor_thumb_width)
			)

			val thumbHeight = getDimensionPixelSize(
				R.styleable.TimeLineEditorView_timelineThumbHeight,
				context.resources.getDimensionPixelSize(R.dimen.timeline_editor_thumb_height)
			)

			setupSeekbar(seekThumbId, thumbWidth, thumbHeight, thumbColor)

			// Recycled only after every attribute has been read.
			recycle()
		}

		// Passes thumbnail requests to the outer callback, and uses an aspect of 1.25 when none is
		// set.
		binding.timelineThumbNailsView.actionCallback = object : ThumbnailsView.ActionCallback {

				override fun onLoadThumbs(params: ThumbnailsView.ThumbParams) {
					actionCallback?.onLoadThumbs(params)
				}

				override fun getThumbAspect(): Float {
					return actionCallback?.getThumbAspect() ?: THUMB_ASPECT_DEFAULT_VALUE
				}

			}
	}

	/**
	 * The thumb drawable must be a GradientDrawable, since the cast fails for any other type. Its
	 * size and tint are set before it is assigned.
	 */
	private fun setupSeekbar(seekThumbId: Int, thumbWidth: Int, thumbHeight: Int, thumbColor: Int) {
		binding.timelineSeekBar.let {
			val drawable =
				(ContextCompat.getDrawable(context, seekThumbId) as GradientDrawable).apply {
					setSize(thumbWidth, thumbHeight)
					color = ColorStateList.valueOf(ContextCompat.getColor(context, thumbColor))
				}
			it.thumb = drawable
			it.setOnSeekBarChangeListener(progressChangeCallback)
		}

		// Half the thumb width goes on both sides of all three children, so the strips span the
		// same range as the track that the thumb's center travels.
		updateInternalPaddings(thumbWidth / 2)
	}

	private fun updateInternalPaddings(newPadding: Int) {
		listOf(binding.timelineSeekBar, binding.timelineThumbNailsView, binding.timelineEffectsView).forEach { view ->
			view.updatePadding(left = newPadding, right = newPadding)
		}
	}

	/**
	 * When true, gives both strips the bordered background and clips the thumbnails to their
	 * outline; when false, the background is transparent and no clipping is applied.
	 */
	fun highlight(highlight: Boolean) {
		val bg = if (highlight) {
			R.drawable.bg_border_rectangle_white_radius_4
		} else {
			android.R.color.transparent
		}

		with(binding) {
			timelineThumbNailsView.let {
				it.clipToOutline = highlight
				it.setBackgroundResource(bg)
			}
			timelineEffectsView.setBackgroundResource(bg)
		}
	}

	/**
	 * The ratio needs a real width. If layout is done and none is pending, measuredWidth is used
	 * now; otherwise the update waits for the next layout change. Duration 0 gives a ratio of 0.
	 */
	fun setDuration(duration: Int) {
		if (isLaidOut && !isLayoutRequested) {
			binding.timelineSeekBar.max = measuredWidth
			this.duration = duration
			widthToProgressRatio = if (this.duration == 0) 0.0 else measuredWidth.toDouble() / this.duration
		} else {
			addOnLayoutChangeListener(object : OnLayoutChangeListener {
				override fun onLayoutChange(v: View, left: Int, top: Int, right: Int, bottom: Int, oldLeft: Int, oldTop: Int, oldRight: Int, oldBottom: Int) {
					// Removed on its first call, so each deferred setDuration runs once. Calls
					// made before layout each add their own listener.
					v.removeOnLayoutChangeListener(this)
					binding.timelineSeekBar.max = measuredWidth
					this@TimeLineEditorView.duration = duration
					widthToProgressRatio = if (this@TimeLineEditorView.duration == 0) 0.0 else measuredWidth.toDouble() / this@TimeLineEditorView.duration
				}
			})
		}
	}

	fun setProgressPosition(position: Int) {
		this.position = position
		// Example: ratio 0.05 and position 5000 give progress 250.
		binding.timelineSeekBar.progress = (position * widthToProgressRatio).toInt()
	}

	fun updateEffect(currentPosition: Int) {
		// A fraction of duration. With duration 0, the float division yields Infinity or NaN
		// rather than throwing.
		val percentagePosition = currentPosition.toFloat() / duration
		binding.timelineEffectsView.effectsList = timeEffectViewHelper.onTouchMove(percentagePosition, binding.timelineEffectsView.effectsList)
	}

	fun startEffect(timeEffectColor: Int) {
		// Starts at the stored position, not at a position passed in.
		val percentagePosition = position.toFloat() / duration
		binding.timelineEffectsView.effectsList =
			timeEffectViewHelper.onTouchDown(percentagePosition, timeEffectColor, binding.timelineEffectsView.effectsList.deepCopy())
	}

	fun stopEffect() {
		// The list is not reassigned here, so this call itself triggers no redraw.
		timeEffectViewHelper.onTouchUp(binding.timelineEffectsView.effectsList)
	}

	fun setThumbsMeta(resultThumbs: ThumbCollectorThread.ResultVideoThumbsMeta) {
		binding.timelineThumbNailsView.setThumbsMeta(resultThumbs)
	}

	fun setThumbs(result: List<Bitmap>) {
		binding.timelineThumbNailsView.setThumbs(result)
	}

	fun removeLastOverlay() {
		binding.timelineEffectsView.effectsList = timeEffectViewHelper.undoLastTimeEffect()
	}

	fun removeAllOverlays() {
		// Empties the history so a later undo or restore starts from nothing, then shows an empty
		// strip.
		timeEffectViewHelper.effectsHistoryStack.clear()
		binding.timelineEffectsView.effectsList = arrayListOf()
	}

	fun setEffectsHistory(effectsHistory: Stack<ArrayList<TimeLineEntryPosition>>) {
		// Stores the given stack object itself rather than a copy, then draws the effects the
		// helper restores from it.
		timeEffectViewHelper.effectsHistoryStack = effectsHistory
		binding.timelineEffectsView.effectsList = timeEffectViewHelper.restoreTimeEffects()
	}

	fun getEffectsHistory(): Stack<ArrayList<TimeLineEntryPosition>> {
		// Returns the live stack, so changes the caller makes to it change this view's history.
		return timeEffectViewHelper.effectsHistoryStack
	}

	fun setTimelineClickable(isClickable: Boolean) {
		// A disabled seek bar ignores drags, so no progress or tracking callbacks fire.
		binding.timelineSeekBar.isEnabled = isClickable
	}

	companion object {
		private const val THUMB_ASPECT_DEFAULT_VALUE = 1.25f
	}
}
