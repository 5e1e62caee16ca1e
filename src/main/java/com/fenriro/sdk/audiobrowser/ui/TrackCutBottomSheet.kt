/*
 * Shows a bottom sheet where the user picks a segment of a track on a waveform, previews it and
 * passes the chosen segment back to the host. Its input is a parcelable TrackCutArgs stored in the
 * fragment bundle. The view model supplies the wave blocks, the playback position and the start
 * and end timestamps. TrackCutView drives the flow: once it knows how many blocks fit, the wave is
 * loaded, and each time selection restarts the preview. Host callbacks are found in onAttach and
 * cleared in onDetach; playback resumes in onResume and stops in onStop.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.content.Context
import android.content.DialogInterface
import android.net.Uri
import android.os.Bundle
import android.view.View
import androidx.core.os.bundleOf
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.FragmentTrackCutBottomSheetBinding
import com.fenriro.sdk.audiobrowser.domain.AudioSource
import com.fenriro.sdk.audiobrowser.ext.toTrackData
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.widget.TrackCutView
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import kotlin.LazyThreadSafetyMode

internal class TrackCutBottomSheet : BottomSheetDialogFragment(R.layout.fragment_track_cut_bottom_sheet),
    TrackCutView.OnTimeChangeListener, TrackCutView.OnLayoutListener {

    companion object {
        private const val LOG_TAG = "ABV2TrackCut"

        const val TAG = "TrackCutBottomSheet"
        /**
         * newInstance writes the args under this key and the lazy args property reads them back,
         * so both must use the same key.
         */
        private const val BUNDLE_KEY = "EXTRA_TRACK_CUT_ARGS"

        @JvmStatic
        fun newInstance(args: TrackCutArgs) = TrackCutBottomSheet().apply {
            arguments = bundleOf(BUNDLE_KEY to args)
            // We are fully responsible for canceling BottomSheet
            isCancelable = false
        }
    }

    /**
     * Set in onAttach from the parent fragment or the activity, and cleared in onDetach. Each
     * stays null when the host does not implement the interface.
     */
    private var trackDataHandler: OnMusicTrackHandler? = null
    private var mDismissListener: DismissListener? = null

    private val binding by viewBinding(FragmentTrackCutBottomSheetBinding::bind)

    private val viewModel: TrackCutViewModel by viewModel()
    private val imageLoader: ImageLoader by inject { parametersOf(requireActivity().baseContext) }

    /**
     * The sheet must be built through newInstance, otherwise the first read throws. NONE skips
     * locking, so the value is meant to be read from the fragment's main-thread callbacks.
     */
    private val args: TrackCutArgs by lazy(LazyThreadSafetyMode.NONE) {
        requireArguments().getParcelable<TrackCutArgs>(BUNDLE_KEY)
            ?: throw IllegalArgumentException("'parcelable' data must be set!")
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debugInternal(LOG_TAG, "onViewCreated")
        initViews()

        // The start position is prepared before the wave observer is added and before TrackCutView
        // reports its layout.
        viewModel.prepareStartPosition(args)
        viewModel.waveBlocks.observe(viewLifecycleOwner) {
            binding.trackCutView.setSoundWave(it)
        }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): BottomSheetDialog {
        // Because isCancelable is false, back would otherwise do nothing. Calling dismiss here
        // still reaches onDismiss, so the DismissListener hears about it.
        return object : BottomSheetDialog(requireContext(), theme) {
            override fun onBackPressed() {
                dismiss()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // A parent fragment takes precedence over the activity. If neither matches, an error is
        // logged and the cut is never delivered, though apply still dismisses.
        trackDataHandler = when {
            parentFragment is OnMusicTrackHandler -> parentFragment as OnMusicTrackHandler
            this.context is OnMusicTrackHandler -> this.context as OnMusicTrackHandler
            else -> {
                val clazz = this.javaClass.simpleName
                // A null context means the sheet is not attached; otherwise the host simply lacks
                // the interface.
                val errorMsg = when (this.context) {
                    null -> "Fragment not attached to host"
                    else -> "Can not get ${OnMusicTrackHandler::class.java.simpleName} callback"
                }
                SdkLogger.error(clazz, errorMsg)
                null
            }
        }
        // Uses the same lookup order and the same fallback as trackDataHandler.
        mDismissListener = when {
            parentFragment is DismissListener -> parentFragment as DismissListener
            this.context is DismissListener -> this.context as DismissListener
            else -> {
                val clazz = this.javaClass.simpleName
                val errorMsg = when (this.context) {
                    null -> "Fragment not attached to host"
                    else -> "Can not get ${DismissListener::class.java.simpleName} callback"
                }
                SdkLogger.error(clazz, errorMsg)
                null
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // Preview audio runs only while the sheet is at least started, and onStop halts it.
        viewModel.resumePlayback()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // Runs for every dismissal path: the close button, apply and back press.
        mDismissListener?.onTrackCutDismiss()
    }

    override fun onStop() {
        super.onStop()
        viewModel.stopPlayback()
    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.debugInternal(LOG_TAG, "onDetach")
        trackDataHandler = null
        mDismissListener = null
    }

    /**
     * Dragging halts the preview and updates only the start label; playback starts again only
     * through onTimeSelected.
     */
    override fun onTimelineScrolled(timeMs: Long) {
        viewModel.stopPlayback()
        binding.timeStart.text = viewModel.durationFormatter.format(timeMs)
    }

    override fun onTimeSelected(timeMs: Long, rangeMs: Long, fromUser: Boolean) {
        // fromUser is ignored, so a selection made by code restarts the preview just like a user
        // selection.
        viewModel.startPlayback(args.track, timeMs, rangeMs)
    }

    /**
     * TrackCutView calls this once it knows how many blocks fit its width. The wave is then
     * computed at that resolution across the track's durationMs.
     */
    override fun onViewCalculated(blocksNumber: Int) {
        viewModel.loadSoundWave(
            soundRawData = args.soundRawData,
            countBlocks = blocksNumber,
            durationMs = args.track.durationMs,
        )
        viewModel.waveBlocks.observe(viewLifecycleOwner) {
            binding.trackCutView.setSoundWave(it)
        }
    }

    /**
     * Close and apply both end in dismiss; apply first tries to deliver the cut.
     */
    private fun initViews() {
        binding.apply {
            trackTitle.text = args.track.title
            trackSubtitle.text = args.track.subtitle

            trackCutClose.setOneFirePerIntervalClickListener { dismiss() }
            trackCutApply.setOneFirePerIntervalClickListener { applyTrack(args.track) }

            // Cover source order: a remote imageUrl with a 256 by 256 size query appended, then
            // the local file uri, then defaultCoverRes when the uri is Uri.EMPTY.
            if (args.track.imageUrl.isNullOrEmpty()) {
                if (args.track.uri == Uri.EMPTY) {
                    binding.trackCover.setImageResource(args.defaultCoverRes)
                } else {
                    imageLoader.loadFileImage(trackCover,
                        args.track.uri,
                        cornerRadiusPx = resources.getDimensionPixelSize(R.dimen.music_library_track_image_rounding),
                        placeholderRes = R.drawable.bg_music_library_track_placeholder,
                        errorPlaceholderRes = args.defaultCoverRes)
                }
            } else {
                imageLoader.loadImage(trackCover,
                    Uri.parse("${args.track.imageUrl}?w=256&h=256"),
                    cornerRadiusPx = resources.getDimensionPixelSize(R.dimen.music_library_track_image_rounding),
                    placeholderRes = R.drawable.bg_music_library_track_placeholder,
                    errorPlaceholderRes = args.defaultCoverRes)
            }
            // The duration label fills the shared format string with the formatted track length.
            trackDuration.text = String.format(
                getString(com.fenriro.sdk.core.ui.R.string.track_cut_duration_format),
                viewModel.durationFormatter.format(args.track.durationMs)
            )

            viewModel.positionData.observe(viewLifecycleOwner) {
                binding.trackCutView.setPlaybackPosition(it)
            }

            // Both track and video durations reach the view before the time and layout listeners
            // are registered.
            binding.trackCutView.setDurations(args.track.durationMs, args.videoDurationMs)
            binding.trackCutView.setTimeChangeListener(this@TrackCutBottomSheet)
            binding.trackCutView.setLayoutListener(this@TrackCutBottomSheet)
        }
    }

    private fun applyTrack(track: AudioSource) {
        // Only a host that implements OnMusicTrackHandler gets the cut. Without one the sheet
        // still dismisses and nothing is applied. The offset adds the view model's start and end
        // timestamps to args.fromPositionMs, so the selection is placed relative to where the
        // track began, not to zero.
        trackDataHandler?.let {
            val newTrackData = track.toTrackData()
                .copy(fromMs = args.fromPositionMs + viewModel.startPlaybackTimestamp,
                      toMs = args.fromPositionMs + viewModel.endPlaybackTimestamp)

            it.handleMusicTrack(newTrackData)
        }
        dismiss()
    }

    /**
     * Lets the host learn when the sheet closes, whether or not a cut was applied.
     */
    interface DismissListener {
        fun onTrackCutDismiss()
    }
}
