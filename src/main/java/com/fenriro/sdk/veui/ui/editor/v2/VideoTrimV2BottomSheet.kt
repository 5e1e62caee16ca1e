/*
 * Shows a bottom sheet for picking a fixed-length window of one video. The video and the window
 * length come from fragment arguments. A timeline in trim mode shows them, and each position it
 * reports becomes a new playFromMs/playToMs pair, sent to a Callback found on attach. The host
 * loads thumbnails after onVideoTrimThumbsParamsReady and passes them back through setThumbsMeta
 * and setThumbs. Done reports resultVideo; cancel and onCancel report null.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.view.View
import android.view.WindowManager
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.data.EditorAspectSettings
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.debugPrettyForm
import com.fenriro.sdk.ve.domain.resetFromToPositions
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.ThumbParams
import com.fenriro.sdk.veui.data.TimelineMode
import com.fenriro.sdk.veui.data.VideoPlaylist
import com.fenriro.sdk.veui.databinding.VideoTrimV2BottomSheetBinding
import kotlin.math.min

internal class VideoTrimV2BottomSheet : BaseEditorV2BottomSheet(R.layout.video_trim_v2_bottom_sheet) {

    /**
     * Implemented by the parent fragment or, failing that, by the hosting context; see onAttach.
     */
    interface Callback {
        /**
         * Trim settings were applied or canceled
         *
         * @param video VideoRecordRange or null if trim was canceled
         */
        fun onVideoTrimApplyResult(video: VideoRecordRange?)

        /**
         * Current video range changed
         *
         * @param video VideoRecordRange
         */
        fun onVideoTrimChanged(video: VideoRecordRange, pause: Boolean, fromUser: Boolean)

        /**
         * Thumb params request
         *
         * @param video original VideoRecordRange
         * @param params ThumbParams
         */
        fun onVideoTrimThumbsParamsReady(
            video: VideoRecordRange,
            params: ThumbParams
        )
    }

    companion object {

        const val TAG = "VEV2Trim"

        /**
         * [VideoRecordRange] for edit
         */
        private const val EXTRA_VIDEO = "EXTRA_VIDEO"

        /**
         * [Long] duration in milliseconds for trim.
         */
        private const val EXTRA_LIMIT_DURATION = "EXTRA_LIMIT_DURATION"

        /**
         * The height is stored under a literal "MAX_HEIGHT" key, unlike the two private key
         * constants.
         */
        @JvmStatic
        fun newInstance(maxHeight: Int, video: VideoRecordRange, limitDuration: Long) =
            VideoTrimV2BottomSheet().apply {
                arguments = bundleOf(
                    "MAX_HEIGHT" to maxHeight,
                    EXTRA_VIDEO to video,
                    EXTRA_LIMIT_DURATION to limitDuration,
                )
            }
    }

    private val binding by viewBinding(VideoTrimV2BottomSheetBinding::bind)

    /**
     * requireNotNull throws if the sheet was created without arguments or without EXTRA_VIDEO, so
     * create it through newInstance.
     */
    private val initialVideo by lazy(LazyThreadSafetyMode.NONE) {
        requireNotNull(arguments?.getParcelable<VideoRecordRange>(EXTRA_VIDEO))
    }

    /**
     * getLong falls back to 0 when the key is absent, so this only fails when arguments is null; a
     * zero limit makes playFromMs and playToMs equal in onPositionChanged.
     */
    private val limitDurationMs by lazy(LazyThreadSafetyMode.NONE) {
        requireNotNull(arguments?.getLong(EXTRA_LIMIT_DURATION, 0L))
    }

    /**
     * Stays null until onTimelineDurationPrepared, so done pressed before then reports null.
     */
    var resultVideo: VideoRecordRange? = null

    private var callback: Callback? = null

    /**
     * Set by onTimeValuesCalculated; until then setPlayerPosition drops positions.
     */
    private var timelineValuesPrepared = false

    /**
     * Fixes the timeline to a 9:16 aspect, no effect duration and a 1000 ms minimum range; the
     * range and click events are ignored here.
     */
    private val timelineCallback = object : TimelineContainerV2View.ActionCallback {
        override val videoTimelineDurationMs: Long
            get() = initialVideo.durationMs

        override val aspectRatio: Float
            get() = EditorAspectSettings._9_16.aspectRatio.aspect.toFloat()

        override val maxEffectDurationMs: Long
            get() = 0L

        override val minRangeDurationMs: Long
            get() = 1000L

        override fun onOutsideClick() = Unit

        override fun onVideoRangeChanged(range: VideoRecordRange) = Unit

        override fun onVideoRangeClicked(range: VideoRecordRange?) = Unit
        override fun onVideoRangeLongClicked(range: VideoRecordRange) = Unit

        override fun getFormattedDuration(durationMs: Long): String = ""

        override fun onLoadThumbs(thumbParams: ThumbParams) {
            SdkLogger.debugInternal(TAG, "onLoadThumbs params = $thumbParams")
            callback?.onVideoTrimThumbsParamsReady(initialVideo, thumbParams)
        }

        // Position changes that arrive before the timeline duration is prepared are logged and
        // dropped.
        override fun onPositionChanged(positionMs: Long, pauseVideo: Boolean, fromUser: Boolean) {
            if (resultVideo == null) {
                SdkLogger.warning(TAG, "Video is not set!")
                return
            }

            val video = requireNotNull(resultVideo)
            // The window keeps the limit length and is clamped at both ends: with a 10000 ms
            // duration and a 3000 ms limit, position 2000 gives 2000..5000, and position 8500
            // gives min(7000, 8500)..min(10000, 11500) = 7000..10000.
            val result = video.copy(
                playFromMs = min(
                    video.durationMs - limitDurationMs,
                    positionMs
                ),
                playToMs = min(
                    initialVideo.durationMs,
                    positionMs + limitDurationMs
                )
            )

            // The callback receives the new range before it is stored, so resultVideo still holds
            // the previous range during the call.
            callback?.onVideoTrimChanged(result, pauseVideo, fromUser)
            resultVideo = result
        }

        // Resets the result to the untrimmed input and reports it as an unpaused, non-user change.
        override fun onTimelineDurationPrepared(durationMs: Long) {
            resultVideo = initialVideo
            callback?.onVideoTrimChanged(initialVideo, false, false)
        }

        override fun onTimeValuesCalculated() {
            super.onTimeValuesCalculated()

            timelineValuesPrepared = true
        }
    }

    override fun shouldHandleBackPressed(): Boolean = true

    override fun onAttach(context: Context) {
        super.onAttach(context)

        // The parent fragment takes priority over the context. If neither implements Callback, the
        // field stays null, and every later callback call is skipped without error.
        callback = parentFragment as? Callback
            ?: context as? Callback
            ?: run {
                if (this.context == null) {
                    SdkLogger.error(
                        tag = this::class.java.simpleName,
                        message = "Fragment not attached to host"
                    )
                } else {
                    SdkLogger.error(
                        tag = this::class.java.simpleName,
                        message = "Can not get ${Callback::class.java.simpleName} callback"
                    )
                }
                null
            }
    }

    override fun onCancel() {
        callback?.onVideoTrimApplyResult(null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        SdkLogger.debugInternal(
            TAG,
            "onViewCreated limit = $limitDurationMs, video = ${initialVideo.debugPrettyForm()}"
        )

        initViews()
    }

    /**
     * Positions sent before the timeline has its time values are discarded, not queued.
     */
    fun setPlayerPosition(position: Long) {
        if (timelineValuesPrepared) {
            binding.timelineContainerView.setPlayerPosition(position)
        }
    }

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        binding.timelineContainerView.setThumbsMeta(meta)
    }

    fun setThumbs(data: Map<ParcelUuid, List<Bitmap>>) {
        binding.timelineContainerView.setThumbs(data)
    }

    private fun initViews() = with(binding) {
        // Removes the window dim, so content behind the sheet is not darkened.
        dialog?.window?.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)

        backgroundView.updateLayoutParams { height = maxHeight }
        dispatchOutsideTouches(backgroundView)

        bottomActionsView.titleView.text = getString(R.string.action_edit)
        // Closes first, then reports resultVideo, which is null if the timeline never prepared its
        // duration.
        bottomActionsView.doneView.setOnClickListener {
            close(false)
            callback?.onVideoTrimApplyResult(resultVideo)
        }
        bottomActionsView.cancelView.setOnClickListener {
            close(true)
            callback?.onVideoTrimApplyResult(null)
        }

        // The callback is set before mode and videoPlaylist are assigned.
        timelineContainerView.actionCallback = timelineCallback
        timelineContainerView.mode = TimelineMode.TRIM_VIDEO
        // The timeline gets a one-video playlist with no transitions. The trim frame is placed
        // separately below, at initialVideo.playFromMs with the limit length.
        timelineContainerView.videoPlaylist = VideoPlaylist(
            videos = listOf(initialVideo.resetFromToPositions()),
            transitions = emptyList()
        )
        timelineContainerView.setTrimFrameVideoDuration(limitDurationMs, initialVideo.playFromMs)

        // Shows the fixed window length, which does not change as the window moves.
        durationView.text = secondsDurationFormatter.format(limitDurationMs)
    }
}
