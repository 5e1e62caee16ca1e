/*
 * Shows a video trimmer screen. It feeds thumbnail bitmaps from the view model into the
 * single-clip trimmer and the timeline views, and hands the view model an observer for the trim
 * result. onViewCreated starts both thumbnail collections, tied to the view lifecycle, and then
 * starts trimming. The observer shows a wait dialog on progress, hides it and shows any message on
 * failure, and passes ranges and track data to actionCallback on success.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.graphics.Bitmap
import android.os.Bundle
import android.os.ParcelUuid
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.VideoRecordRange
import com.fenriro.sdk.veui.databinding.FragmentVideoTrimmerBinding
import com.fenriro.sdk.veui.ui.TrimmerResultObserver
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel

internal open class VideoTrimmerFragment : Fragment(R.layout.fragment_video_trimmer) {

    interface ActionCallback {
        fun onTrimmerOpenEditor(videoRecordRanges: List<VideoRecordRange>, trackData: TrackData?)
    }

    protected val viewModel: VideoTrimmerViewModel by viewModel()

    protected val binding: FragmentVideoTrimmerBinding by viewBinding(FragmentVideoTrimmerBinding::bind)

    /**
     * Set by the host to receive the request to open the editor; while it is null, a successful
     * trim result is dropped.
     */
    var actionCallback: ActionCallback? = null

    protected val imageLoader: ImageLoader by inject()

    /**
     * Built lazily on first use in observeTrimResult, after the view exists, so binding and
     * context are available. The trimmer's start and end times are read once, at that moment.
     * context!! throws if the fragment is not attached.
     */
    private val trimmerResultObserver by lazy {
        object : TrimmerResultObserver(
            context!!,
            binding.singleTrimmerView.timeRangeValue.startTime,
            binding.singleTrimmerView.timeRangeValue.endTime
        ) {

            override fun doOnSuccess(success: VideoTrimmerViewModel.TrimmerResult.Success) {
                actionCallback?.onTrimmerOpenEditor(success.videoRecordRanges, success.trackData)
            }

            override fun doOnProgress() {
                binding.trimmerWaitDialog.isVisible = true
            }

            override fun doOnFailure(failure: Failure) {
                binding.trimmerWaitDialog.isVisible = false

                // Show the Snackbar if we have a message
                failure.message?.also { message ->
                    binding.trimmerParentView.showSnackbar(message)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        observeData()
        observeTrimResult()
    }

    private fun observeData() {
        // Uses the view lifecycle scope so collection stops when the view is destroyed and never
        // touches a stale binding. Each flow gets its own child launch because a collect suspends,
        // so a second sequential collect would never start.
        viewLifecycleOwner.lifecycleScope.launch {
            with(viewModel) {
                launch {
                    singleTrimmerThumbBitmapData.collect(SingleThumbsCollector())
                }
                launch {
                    timelineThumbBitmapData.collect(TimelineThumbsCollector())
                }
            }
        }
    }

    /**
     * Passes [trimmerResultObserver] to the [viewModel] to receive the trim result.
     */
    protected fun observeTrimResult() {
        viewModel.startTrimming(trimmerResultObserver)
    }

    /**
     * Each emission passes the whole map, one bitmap list per ParcelUuid key, to the timeline
     * view.
     */
    private inner class TimelineThumbsCollector : FlowCollector<Map<ParcelUuid, List<Bitmap>>> {
        override suspend fun emit(value: Map<ParcelUuid, List<Bitmap>>) {
            binding.trimmerTimelineView.setThumbs(value)
        }
    }

    private inner class SingleThumbsCollector : FlowCollector<List<Bitmap>> {
        override suspend fun emit(value: List<Bitmap>) {
            binding.singleTrimmerView.setThumbs(value)
        }
    }
}
