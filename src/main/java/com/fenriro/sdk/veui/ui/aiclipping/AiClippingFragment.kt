/*
 * Runs the AI clipping screen. It reads the parcelled video ranges from its arguments and hands
 * them, with the preview surface holder, to the view model. User input becomes view model calls,
 * and the view model's flows and LiveData come back through a presenter, two list adapters and
 * dialogs. Back presses close open panels one at a time before offering to save a draft and
 * leaving. An export is handed to the host through OnActionCallback, which is resolved at attach
 * time. Setup happens in onViewCreated, and view model resources are released in onDestroyView and
 * again just before an export is handed off.
 */
package com.fenriro.sdk.veui.ui.aiclipping

import android.content.Context
import android.os.Bundle
import android.view.View
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.activity.OnBackPressedCallback
import androidx.core.os.bundleOf
import androidx.core.view.isVisible
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.domain.AlertType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.OnMusicTrackHandler
import com.fenriro.sdk.core.ui.SdkBaseFragment
import com.fenriro.sdk.core.ui.ext.nonNull
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.widget.TrackCutView
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.data.EditorNextAction
import com.fenriro.sdk.veui.databinding.FragmentAiClippingBinding
import com.fenriro.sdk.veui.domain.EditorAlertType
import com.fenriro.sdk.veui.ui.OnExportHandler
import com.fenriro.sdk.veui.ui.PlayState
import java.lang.ref.WeakReference
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import org.koin.android.ext.android.inject
import org.koin.androidx.viewmodel.ext.android.viewModel
import org.koin.core.parameter.parametersOf

/**
 * Implements OnMusicTrackHandler so a track picked in the audio browser arrives through
 * handleMusicTrack. Implements OnExportHandler so export start and stop events reach the presenter
 * and view model.
 */
internal class AiClippingFragment : SdkBaseFragment(R.layout.fragment_ai_clipping),
    OnMusicTrackHandler, OnExportHandler {

    /**
     * Contract the host must implement. onAttach resolves it from the parent fragment first and
     * from the host context second.
     */
    interface OnActionCallback {
        // TODO: Remove it?
        @Deprecated(message = "Not used in the current flow")
        fun onAutoCutOpenEditor(videoRanges: List<VideoRecordRange>)
        /**
         * Called from export() once prepareExport has finished and the view model's resources have
         * been released. skipExport and savedDraft are passed through unchanged.
         */
        fun onExportFromAiClipping(skipExport: Boolean, savedDraft: Draft?)
    }

    companion object {

        const val TAG = "AiClippingFragment"
        /**
         * Keys into the arguments bundle built by newInstance. onViewCreated reads the video list
         * back under ARG_VIDEO_LIST.
         */
        private const val ARG_VIDEO_LIST = "videoList"
        private const val ARG_OPEN_FROM_EDITOR = "isOpenFromEditor"

        /**
         * Static factory for getting instance
         *
         * @param videos list of the source video records
         * @param isOpenFromEditor opened from editor
         *
         * */
        @JvmStatic
        fun newInstance(videos: VideoRangeList, isOpenFromEditor: Boolean): AiClippingFragment {
            val fragment = AiClippingFragment()
            // VideoRangeList is stored as a Parcelable. onViewCreated throws if it is missing, so
            // create this fragment through this factory.
            fragment.arguments = bundleOf(
                ARG_VIDEO_LIST to videos,
                ARG_OPEN_FROM_EDITOR to isOpenFromEditor
            )
            return fragment
        }
    }

    override fun getScreenOpenAnalyticsName(): String = "ai_clipping"

    /**
     * Window insets are applied to parentView only.
     */
    override val viewsToApplyInsets: Sequence<View>
        get() = sequenceOf(binding.parentView)

    private var actionCallback: OnActionCallback? = null
    private val binding by viewBinding(FragmentAiClippingBinding::bind)
    /**
     * Enabled from construction. Each branch returns, so one back press undoes only the topmost
     * thing in this order: theme progress, volume panel, adjust-track panel, recommended sounds
     * panel, draft prompt, exit.
     */
    private val backPressedCallback = object : OnBackPressedCallback(true) {
        override fun handleOnBackPressed() {
            if (binding.applyThemeProgressContainer.isVisible) {
                viewModel.cancelApplyingTheme()
                return
            }
            if (binding.recommendedSoundVolumeContainerView.root.isVisible) {
                SdkLogger.debugInternal(TAG, "handleOnBackPressed: Cancel recommended sound volume changes")
                // Discards the volume edits. The two progress values are zero here, whereas the
                // panel's own cancel button passes the current seek bar values.
                viewModel.handleVolumeResult(false, 0, 0)
                return
            }
            if (binding.recommendedSoundAdjustTrackContainerView.root.isVisible) {
                SdkLogger.debugInternal(TAG, "handleOnBackPressed: Cancel recommended sound adjust track changes")
                viewModel.handleAdjustTrackResult(false)
                return
            }
            if (binding.recommendedSoundsContainer.root.isVisible) {
                closeRecommendedSound()
                return
            }
            // With unsaved draft changes, leaving needs a choice. While the popup is already
            // showing, further back presses are swallowed so a second popup is never stacked.
            if (viewModel.containsDraftChanges()) {
                if (draftsOptionPopup?.isShowing == true) {
                    return
                }
                // Both popup choices end the same way: the draft is discarded or saved through
                // handleDraft, then the screen exits.
                fun close(isSaveProject: Boolean) {
                    viewModel.handleDraft(isSaveProject)
                    close()
                }
                draftsOptionPopup = viewModel.backDialogProvider.show(
                    requireView(),
                    binding.topContainer.backButton,
                    { close(false) },
                    { close(true) }
                ).also {
                    // Clearing the reference on dismiss lets a later back press show the popup
                    // again.
                    it.setOnDismissListener { draftsOptionPopup = null }
                }
                return
            }
            close()
        }

        // Clears the session, then disables this callback before re-dispatching through the
        // activity. The re-dispatched press goes to the next handler instead of looping back into
        // handleOnBackPressed.
        private fun close() {
            viewModel.clearSession()
            SdkLogger.debugInternal(TAG, "handleOnBackPressed: Not consumed - exit!")
            isEnabled = false
            activity?.onBackPressed()
        }
    }

    /**
     * Non-null only from when the drafts popup is shown until it is dismissed.
     */
    private var draftsOptionPopup: PopupWindow? = null
    private val viewModel: AiClippingViewModel by viewModel()
    /**
     * Built on first access in initViews. Tapping a theme goes straight to applyTheme.
     */
    private val themesAdapter by lazy {
        AiClippingThemeAdapter(viewModel::applyTheme, imageLoader)
    }
    /**
     * Item taps toggle a recommended track and the adjust button opens the adjust-track panel. Its
     * imageLoader is assigned at the end of initViews.
     */
    private val recommendedSoundAdapter = AiClippingMusicAdapter(
        onItemClicked = { viewModel.toggleRecommendedSoundTrack(it) },
        onAdjustClicked = { viewModel.requestAdjustTrack(it) }
    )
    /**
     * Injected with this fragment as the parameter.
     */
    private val imageLoader: ImageLoader by inject { parametersOf(this) }
    /**
     * Set in onViewCreated and cleared in onDestroyView. Every call uses ?., so callbacks that
     * arrive after the view is gone do nothing.
     */
    private var presenter: AiClippingPresenter? = null

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The parent fragment takes priority over the host context. If neither implements the
        // callback, only an error is logged and export results go nowhere.
        actionCallback = if (parentFragment is OnActionCallback) {
            parentFragment as OnActionCallback
        } else if (this.context is OnActionCallback) {
            this.context as OnActionCallback
        } else {
            if (this.context == null) {
                SdkLogger.error(javaClass.simpleName, "Fragment not attached to host")
            } else {
                SdkLogger.error(
                    javaClass.simpleName,
                    "Can not get ${OnActionCallback::class.java.simpleName} callback"
                )
            }
            null
        }
        // Registered with this fragment as lifecycle owner, so the dispatcher drops the callback
        // when the fragment is destroyed.
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressedCallback)
    }

    @Suppress("UNCHECKED_CAST")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        SdkLogger.debug(TAG, "onViewCreated")
        // Theme errors show a retry dialog that ignores outside touches. Positive retries the
        // theme, while negative and back both cancel applying it.
        presenter = AiClippingPresenter(binding)
            .apply {
                setOnApplyThemeErrorDialog {
                    viewModel.confirmationDialogProvider.show(
                        contextRef = WeakReference(context),
                        fragmentManager = childFragmentManager,
                        alertType = EditorAlertType.TRY_AGAIN_AI_CLIPPING,
                        canceledOnTouchOutside = false,
                        doOnPositive = { viewModel.retryTheme() },
                        doOnNegative = { viewModel.cancelApplyingTheme() },
                        doOnBack = { viewModel.cancelApplyingTheme() },
                    )
                }
            }
        // Missing arguments make this throw, so the fragment cannot run without newInstance.
        val videoList =
            requireArguments().getParcelable<VideoRangeList>(ARG_VIDEO_LIST)?.data
                ?: throw IllegalArgumentException("'parcelable' data must be set!")

        // False means the license does not cover AI clipping. The whole activity is finished and
        // no views or observers are set up.
        if (!viewModel.onCreate(videoList, binding.surfaceView.holder, buildScreenOpenAnalyticsEvent())) {
            SdkLogger.warning(TAG, "!!! THE LICENSE DOES NOT SUPPORT AI CLIPPING !!!")

            requireActivity().finish()
            return
        }
        initViews()
        observeData()
    }

    override fun onStart() {
        super.onStart()
        // Forwards start to the view model, paired with onStop below.
        viewModel.onStart()
    }

    override fun onStop() {
        super.onStop()
        viewModel.onStop()
    }

    override fun onDetach() {
        super.onDetach()
        SdkLogger.debugInternal(TAG, "onDetach")
        actionCallback = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        SdkLogger.debug(TAG, "onDestroyView")
        // The animation is stopped and the presenter dropped before the surface holder's resources
        // are released.
        presenter?.stopMainProcessingAnimation()
        presenter = null
        viewModel.releaseResources(binding.surfaceView.holder)
    }

    override fun handleMusicTrack(trackData: TrackData?) {
        // Receives the track chosen in the audio browser opened by requestTrackFromAudioBrowser,
        // or null, and forwards it.
        viewModel.handleAudioBrowserTrack(trackData)
    }

    override fun onExportStarted() {
        SdkLogger.debugInternal(TAG, "onExportStarted")
        presenter?.handleExportStarted()
    }

    override fun onExportFinished() = Unit

    override fun onExportStopped(deniedStoragePermissions: Boolean) {
        SdkLogger.debugInternal(TAG, "onExportStopped")
        // The view model gets the surface holder again, because export() released its resources
        // with that holder before the handoff.
        viewModel.handleExportCanceled(binding.surfaceView.holder)
        presenter?.handleExportCanceled()
    }

    private fun initViews() {
        // Goes through the dispatcher, so the on-screen back button follows the same chain as the
        // system back key.
        binding.topContainer.backButton.setOneFirePerIntervalClickListener { activity?.onBackPressedDispatcher?.onBackPressed() }
        binding.applyThemeCancelView.setOneFirePerIntervalClickListener { viewModel.cancelApplyingTheme() }
        binding.playButton.setOneFirePerIntervalClickListener { viewModel.togglePlay() }
        binding.topContainer.nextButton.setOneFirePerIntervalClickListener { export() }
        binding.errorView.errorButton.setOneFirePerIntervalClickListener { viewModel.restart() }
        binding.errorView.errorTitleView.text = getString(R.string.aiclipping_error_title)
        binding.errorView.errorDescriptionView.text = getString(R.string.aiclipping_error_description)
        binding.recommendedSoundRemoveView.setOneFirePerIntervalClickListener { viewModel.removeRecommendedSoundTrack() }
        // Tapping the playing track loads the recommendations and expands their panel.
        binding.playingTrackContainer.setOneFirePerIntervalClickListener {
            viewModel.loadRecommendedSounds()
            presenter?.expandRecommendedSound()
        }
        binding.closeRecommendedSoundContainer.setOneFirePerIntervalClickListener { closeRecommendedSound() }
        binding.recommendedSoundsContainer.recommendedSoundVolumeView.setOneFirePerIntervalClickListener { viewModel.requestRecommendedSoundsVolume() }
        binding.recommendedSoundsContainer.recommendedSoundSearchView.setOneFirePerIntervalClickListener { viewModel.requestTrackFromAudioBrowser(WeakReference(this@AiClippingFragment)) }
        binding.recommendedSoundsContainer.recommendedSoundRecyclerView.adapter = recommendedSoundAdapter
        binding.recommendedSoundVolumeContainerView.apply {
            bottomActionsView.titleView.text =
                resources.getString(R.string.edit_volume_volume)
            // Done applies the current progress of both seek bars. Cancel passes the same values
            // with apply set to false.
            bottomActionsView.doneView.setOneFirePerIntervalClickListener {
                viewModel.handleVolumeResult(
                    apply = true,
                    newVideoVolumeProgress = recommendedSoundVolumeSeekBar.progress,
                    newMusicVolumeProgress = recommendedSoundVolumeExternalSeekBar.progress,
                )
            }
            bottomActionsView.cancelView.setOneFirePerIntervalClickListener {
                viewModel.handleVolumeResult(
                    apply = false,
                    newVideoVolumeProgress = recommendedSoundVolumeSeekBar.progress,
                    newMusicVolumeProgress = recommendedSoundVolumeExternalSeekBar.progress,
                )
            }
            // Only user drags update the label and the view model. Progress set from code does not
            // echo back. true marks the video volume bar and false the external music bar below.
            recommendedSoundVolumeSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        presenter?.setVolumeText(true, progress)
                        viewModel.setVolume(true, progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
            recommendedSoundVolumeExternalSeekBar.setOnSeekBarChangeListener(object :
                SeekBar.OnSeekBarChangeListener {
                override fun onProgressChanged(
                    seekBar: SeekBar?,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    if (fromUser) {
                        presenter?.setVolumeText(false, progress)
                        viewModel.setVolume(false, progress)
                    }
                }

                override fun onStartTrackingTouch(seekBar: SeekBar?) {}

                override fun onStopTrackingTouch(seekBar: SeekBar?) {}
            })
        }
        binding.recommendedSoundAdjustTrackContainerView.apply {
            bottomActionsView.cancelView.setOneFirePerIntervalClickListener { viewModel.handleAdjustTrackResult(false) }
            bottomActionsView.titleView.text = resources.getString(R.string.menu_item_edit)
            bottomActionsView.doneView.setOneFirePerIntervalClickListener { viewModel.handleAdjustTrackResult(true) }
            // The cut view reports how many waveform blocks fit, and the view model builds the
            // waveform at that count.
            recommendedSoundAdjustTrackCutView.setLayoutListener(object :
                TrackCutView.OnLayoutListener {
                override fun onViewCalculated(blocksNumber: Int) {
                    viewModel.requestAdjustTrackSoundWave(blocksNumber)
                }
            })
            recommendedSoundAdjustTrackCutView.setTimeChangeListener(object :
                TrackCutView.OnTimeChangeListener {
                // A finished selection moves the track's start position to timeMs.
                override fun onTimeSelected(
                    timeMs: Long,
                    rangeMs: Long,
                    fromUser: Boolean
                ) {
                    viewModel.adjustTrackPosition(timeMs)
                }

                // While scrolling, only the start-position text changes, and the view model is
                // told that the user is scrolling.
                override fun onTimelineScrolled(timeMs: Long) {
                    viewModel.handleUserScrollingAdjustTrack()
                    presenter?.updateAdjustTrackStartPositionText(viewModel.formatPositionText(timeMs))
                }
            })
        }
        binding.themesRecyclerView.itemAnimator = null
        binding.themesRecyclerView.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        binding.themesRecyclerView.adapter = themesAdapter
        recommendedSoundAdapter.imageLoader = imageLoader
    }

    private fun observeData() {
        // Any state other than PAUSED shows the pause icon.
        viewModel.playStateData.observe(viewLifecycleOwner) {
            invalidatePlayState(it != PlayState.PAUSED)
        }

        // Collected for the whole view lifetime. The three collectors below instead restart
        // whenever the fragment's lifecycle reaches STARTED and stop below it.
        viewLifecycleOwner.lifecycleScope.launch(Dispatchers.Main) {
            viewModel.uiState.collect { state ->
                handleUiState(state)
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.recommendedSoundVolumeParamsFlow.collect {
                    presenter?.handleRecommendedSoundVolumeParams(it)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.adjustTrackState.collect { state ->
                    presenter?.handleAdjustTrack(state, imageLoader)
                }
            }
        }

        viewLifecycleOwner.lifecycleScope.launch {
            lifecycle.repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.adjustTrackPlayerPositionFlow.collect {
                    presenter?.handleAdjustTrackPlayerPosition(it)
                }
            }
        }

        // Only events whose content has not already been handled trigger handleNextAction.
        viewModel.nextActionData.nonNull().observe(viewLifecycleOwner) { event ->
            event?.contentIfNotHandled?.let { action ->
                handleNextAction(action)
            }
        }
    }

    /**
     * The sound list and the presenter are updated on every state, including error states.
     * Scrolling and theme updates happen only when errorType is null.
     */
    private fun handleUiState(state: AiClippingViewModel.UiState) {
        recommendedSoundAdapter.submitList(state.recommendedSounds)
        presenter?.handleState(imageLoader, state)
        if (state.errorType == null) {
            if (state.scrollToFirstRecommendedSoundTrack) {
                SdkLogger.debugInternal(TAG, "Scroll to the first position")
                // One-shot observer: the list submitted above is applied later, so it waits for
                // the first insertion, scrolls to the top and unregisters itself.
                recommendedSoundAdapter.registerAdapterDataObserver(object :
                    RecyclerView.AdapterDataObserver() {
                    override fun onItemRangeInserted(positionStart: Int, itemCount: Int) {
                        binding.recommendedSoundsContainer.recommendedSoundRecyclerView.scrollToPosition(
                            0
                        )
                        recommendedSoundAdapter.unregisterAdapterDataObserver(this)
                    }
                })
            }
            // Themes are submitted only once loading is done (loadingThemesState is null) and the
            // fragment is resumed. Otherwise the previous list stays.
            if (state.loadingThemesState == null && lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) {
                themesAdapter.submitList(state.themes)
            }
        }
    }

    private fun invalidatePlayState(play: Boolean) {
        binding.playButton.setImageResource(if (play) R.drawable.ic_player_action_pause else R.drawable.ic_player_action_play)
    }

    private fun export() {
        // The view model decides whether export runs and which draft was saved. Resources are
        // released before the host hears about it.
        viewModel.prepareExport { skipExport, savedDraft ->
            viewModel.releaseResources(binding.surfaceView.holder)
            actionCallback?.onExportFromAiClipping(skipExport, savedDraft)
        }
    }

    private fun handleNextAction(action: EditorNextAction) {
        // Cancel is ignored, Dialog shows a confirmation, and Next runs the action's own block.
        when (action) {
            EditorNextAction.Cancel -> {
                // do nothing
            }
            is EditorNextAction.Dialog -> {
                showConfirmationDialogInternal(
                    action.alertType,
                    action.positiveBlock,
                    action.negativeBlock
                )
            }
            is EditorNextAction.Next -> {
                action.onActionNext()
            }
        }
    }

    /**
     * Both blocks default to doing nothing.
     */
    private fun showConfirmationDialogInternal(
        alertType: AlertType,
        positiveBlock: () -> Unit = {},
        negativeBlock: () -> Unit = {}
    ) {
        SdkLogger.debug(TAG, "show confirmation dialog = $alertType")
        // Unlike the theme error dialog, this one leaves outside-touch and back behaviour to the
        // provider's defaults.
        viewModel.confirmationDialogProvider.show(
            contextRef = WeakReference(requireContext()),
            fragmentManager = childFragmentManager,
            alertType = alertType,
            doOnPositive = positiveBlock,
            doOnNegative = negativeBlock,
        )
    }

    /**
     * Shared by the close button and the back handler. It collapses the panel, then commits the
     * recommended sound changes.
     */
    private fun closeRecommendedSound() {
        presenter?.collapseRecommendedSound()
        viewModel.applyRecommendedSoundChanges()
    }
}
