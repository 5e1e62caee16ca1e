/*
 * Shows a read-only playback preview of the edited video with its timeline effects drawn on top.
 * The view model receives the surface holder, and its LiveData streams then drive the board
 * overlay (position, viewport, effects), the seekbar, the progress text and the play button. User
 * input goes back to the view model: tapping the surface toggles playback, dragging the seekbar
 * seeks, and Next asks for export preparation, which then notifies the host through
 * OnActionCallback. Next-action and error events are handled once each, and each one either closes
 * the screen, shows a confirmation dialog or runs its own continuation.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.alert.ConfirmationDialogProvider
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.databinding.FragmentVideoPreviewV2Binding
import com.fenriro.sdk.veui.domain.ObjectEffectCoordinatesParams
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.asObjectEffectsSet
import com.fenriro.sdk.veui.ui.widget.BoardView
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf
import java.lang.ref.WeakReference

class VideoPreviewV2Fragment : SdkBaseFragment(R.layout.fragment_video_preview_v2) {

    companion object {

        const val TAG = "VEV2PreviewFragment"

        fun newInstance() = VideoPreviewV2Fragment()
    }

    /**
     * Implemented by the parent fragment or host activity; onPreviewNext is called only from the
     * completion lambda passed to prepareExportFromPreview.
     */
    interface OnActionCallback {

        fun onPreviewNext()
    }

    private val binding: FragmentVideoPreviewV2Binding by viewBinding(FragmentVideoPreviewV2Binding::bind)
    private val viewModel: VideoPreviewV2ViewModel by viewModel()

    override fun getScreenOpenAnalyticsName(): String? = null

    private var actionCallback: OnActionCallback? = null

    /**
     * All event handlers are empty because the board only renders here (gestures are turned off in
     * initViews); only videoSize is supplied, and it is read from the view model on each access.
     */
    private val boardActionCallback =
        object : BoardView.OnActionCallback {

            override fun onClick(effect: ObjectEffect?) {}

            override val videoSize get() = viewModel.getPreferredVideoSize()

            override fun onStartAction(effect: ObjectEffect) {}

            override fun onMove(
                effect: ObjectEffect,
                coordinatesParams: ObjectEffectCoordinatesParams,
                inDeleteArea: Boolean,
            ) {
            }

            override fun onDelete(effect: ObjectEffect) {}

            override fun onEndAction(
                effect: ObjectEffect,
                coordinatesParams: ObjectEffectCoordinatesParams,
            ) {
            }
        }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment is checked before the context, so a parent that implements the
        // interface takes priority over the activity; if neither does, the error is logged, the
        // field stays null and Next never reaches a host.
        actionCallback = when {
            parentFragment is OnActionCallback -> parentFragment as OnActionCallback
            getContext() is OnActionCallback -> getContext() as OnActionCallback
            else -> {
                val tag = javaClass.simpleName
                if (getContext() == null) {
                    SdkLogger.error(tag, "Fragment not attached to host")
                } else {
                    SdkLogger.error(tag, "Can not get ${OnActionCallback::class.java.simpleName} callback")
                }
                null
            }
        }
        // The callback is registered with this fragment as lifecycle owner, so the dispatcher
        // drops it once the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, onBackCallback)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated")
        // This runs on every view creation, so a recreated view hands its new surface holder to
        // the view model.
        viewModel.prepareForPreview(binding.surfaceView.holder)

        initViews()
        observeData()
    }

    override fun onPause() {
        super.onPause()
        SdkLogger.debugInternal(TAG, "onPause")
        // Playback is paused whenever the fragment pauses; nothing here restarts it on resume.
        viewModel.play(false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.debugInternal(TAG, "onDestroyView")
    }

    private fun initViews() {
        // The loader is injected lazily with the current context as its parameter; it is first
        // resolved when setImageLoader reads it.
        val imageLoader: ImageLoader by inject { parametersOf(requireContext()) }
        binding.timelineEffectEditorBoardView.isGesturesEnabled = false
        binding.timelineEffectEditorBoardView.setImageLoader(imageLoader)
        binding.timelineEffectEditorBoardView.onActionCallback = boardActionCallback

        binding.surfaceView.setClipToOutline(true)
        binding.surfaceView.setOnClickListener {
            viewModel.togglePlay()
        }

        // Edit and back behave the same: both leave through close().
        binding.editButton.setOneFirePerIntervalClickListener {
            close()
        }

        binding.backButton.setOneFirePerIntervalClickListener {
            close()
        }

        binding.nextButton.setOneFirePerIntervalClickListener {
            // Both completion arguments are ignored; the host is told only if the view model
            // invokes this lambda.
            viewModel.prepareExportFromPreview { _, _ ->
                actionCallback?.onPreviewNext()
            }
        }

        binding.playbackSeekbar.setOnSeekBarChangeListener(playbackProgressSeekbar)
    }

    private fun close() {
        SdkLogger.debugInternal(TAG, "Close")
        // The pending export action is cleared first, then the back stack is popped synchronously.
        viewModel.clearExportAction()
        parentFragmentManager.popBackStackImmediate()
    }

    private val playbackProgressSeekbar =
        object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(
                seekBar: SeekBar?,
                progress: Int,
                fromUser: Boolean,
            ) {
                // The uiStateData observer also sets progress, which calls back here with fromUser
                // false; only user drags are forwarded, so observed progress is not echoed back as
                // a seek.
                if (fromUser) {
                    viewModel.setVideoProgress(progress)
                }
            }

            // Playback is paused while the thumb is being dragged.
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                viewModel.play(false)
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Playback resumes only if playingData still reports true, and a null value counts
                // as not playing.
                val isPlaying = viewModel.playingData.value ?: false
                if (isPlaying) {
                    viewModel.play(true)
                }
            }
        }

    private val onBackCallback =
        object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // The callback turns itself off and then re-dispatches back, so the next handler
                // or the activity default runs instead of this one again; it stays off afterwards.
                isEnabled = false
                activity?.onBackPressed()
            }
        }

    private fun observeData() {
        viewModel.playerPositionData.nonNull().observe(viewLifecycleOwner) { ts ->
            binding.timelineEffectEditorBoardView.setPosition(ts)
        }
        viewModel.screenViewportData.observe(viewLifecycleOwner) { params ->
            binding.timelineEffectEditorBoardView.screenViewport = params.viewPort
        }
        viewModel.uiStateData.observe(viewLifecycleOwner) { modelUIModel ->
            binding.playbackTextView.text = modelUIModel.playbackProgressText
            binding.playbackSeekbar.progress = modelUIModel.playbackProgress
        }
        viewModel.effectsData.nonNull().observe(viewLifecycleOwner) { modelEffectsSet ->
            if (null != modelEffectsSet) {
                binding.timelineEffectEditorBoardView.setEffects(modelEffectsSet.timelineEffects.asObjectEffectsSet())
                // After new effects are set, the board is moved to the current player position (0
                // if none is known yet), so they appear at the right timestamp without waiting for
                // the next position update.
                binding.timelineEffectEditorBoardView.setPosition(viewModel.playerPositionData.value ?: 0L)
            }
        }
        viewModel.playingData.observe(viewLifecycleOwner) { isPlaying ->
            binding.playButton.visibility = if (isPlaying) View.GONE else View.VISIBLE
        }

        // getContentIfNotHandled lets each error event show at most one snackbar, even when the
        // observer is attached again.
        viewModel.nextActionErrors.nonNull().observe(viewLifecycleOwner) { nextStepError ->
            nextStepError?.getContentIfNotHandled()?.let { error ->
                showSnackbar(binding.videoPreviewParentView, error)
            }
        }

        viewModel.nextActionData.nonNull().observe(viewLifecycleOwner) { nextStep ->
            nextStep?.getContentIfNotHandled()?.let { step ->
                handleNextAction(step)
            }
        }
    }

    /**
     * Cancel closes the preview, Dialog shows a confirmation that runs the action's own positive
     * or negative block, and Next runs the action's continuation.
     */
    private fun handleNextAction(action: EditorNextAction) {
        when (action) {
            EditorNextAction.Cancel -> {
                close()
            }
            is EditorNextAction.Dialog -> {
                showConfirmationDialogInternal(
                    alertType = action.alertType,
                    positiveBlock = action.positiveBlock,
                    negativeBlock = action.negativeBlock,
                )
            }
            is EditorNextAction.Next -> {
                action.onActionNext()
            }
        }
    }

    /**
     * Shows the confirmation dialog for [alertType] through the view model's [ConfirmationDialogProvider]
     */
    private fun showConfirmationDialogInternal(
        alertType: AlertType,
        positiveBlock: () -> Unit = {},
        negativeBlock: () -> Unit = {},
    ) {
        SdkLogger.debug(TAG, "show confirmation dialog = $alertType")
        // The context is passed weakly and the child fragment manager hosts the dialog, so the
        // dialog is tied to this fragment.
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(requireContext()),
            fragmentManager = childFragmentManager,
            alertType = alertType,
            doOnPositive = positiveBlock,
            doOnNegative = negativeBlock,
        )
    }
}
