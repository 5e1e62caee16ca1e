/*
 * Keeps a single State and derives every panel's visibility from it in setState, so a change of
 * state never leaves an earlier panel on screen. Button taps either switch the state here, as with
 * the effect lists and the auto-cut panels, or go out through Callback. Some taps do both, and
 * then the state is switched first so the callback already sees the new state. The hosting
 * fragment pushes data back in through the setters: effect lists, thumbnails, timeline progress,
 * volumes and sound waves. The back button and the playback controller's done and cancel act
 * according to the current state.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.graphics.Bitmap
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.View
import android.widget.SeekBar
import androidx.annotation.StringRes
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.effects.CheckableArEffect
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.ui.CheckableArEffectsAdapter
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.showSnackbar
import com.fenriro.sdk.core.ui.widget.TrackCutView
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.thumbs.ThumbCollectorThread
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewEditorOverlayBinding
import com.fenriro.sdk.veui.domain.TimeLineEntryPosition
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.ActionableEffectsAdapter
import com.fenriro.sdk.veui.ui.EffectsData
import com.fenriro.sdk.veui.ui.PlaybackControllerView
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingMusicAdapter
import com.fenriro.sdk.veui.ui.aiclipping.AiClippingTrackState
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import java.util.Stack

/**
 * The v1 editor's screen over the player: the action buttons, the timeline with its effect
 * overlays, the effect lists, the board of text, stickers and interactions, and the auto-cut
 * music panels. It has one state at a time: the actions ([State.NORMAL]), the color effects, the
 * visual, mask or time effects of one type, the text editor above it, or one of the auto-cut
 * panels; [reset] goes back to the actions. The editor's fragment drives it and gets the user's
 * actions through [Callback].
 */
class EditorOverlayView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle) {

    /**
     * Every user action leaves the overlay through this interface; the effect-list actions carry
     * the type id of the list that was opened.
     */
    interface Callback {
        fun onBack()
        fun onConfirmCancelVisualOrTimeEffects()
        fun onCancel(effectTypeId: Int)
        fun onOpenEffects(effectTypeId: Int)
        fun onOpenStickers()
        fun onOpenText()
        fun onOpenCaptions()
        fun onNext()
        fun onEditMusic()
        fun onColorEffectChecked(checkableEffect: CheckableArEffect)
        fun onTimeLinePositionChanged(position: Int)
        fun onStopTrackingTimeline()
        fun onStartTrackingTimeline()
        fun onUndo()
        fun onDone(effectTypeId: Int)
        fun onTogglePlay()
        fun onOpenInteractions()
        fun onOpenBlur()
        fun onTrimVideo()
        fun onLoadThumbs(params: ThumbnailsView.ThumbParams)
        fun getThumbAspect(): Float
        fun onLutIntensityChanged(intensity: Float)
        fun onOpenAutoCut()
        fun onDeleteAutoCutTrack()
        fun onAutoCutTrackClicked(autoCutTrack: AiClippingTrackState)
        fun onSaveRecommendedSound()
        fun onDiscardRecommendedSound()
        fun onOriginalVideoVolumeChanged(volume: Int)
        fun onRecommendedSoundVolumeChanged(volume: Int)
        fun onRecommendedSoundsVolumeDiscard()
        fun onRecommendedSoundsVolumeSave()
        fun onAdjustViewCalculated(waveBlocksNumber: Int)
        fun openAutoCutAdjustSound()
        fun changeAutoCutSoundPosition()
        fun onTimelineScrolled(timeMs: Long)
        fun onAutoCutAdjustSoundDiscard()
        fun onAutoCutAdjustSoundSave()
        fun onRecommendedSoundSearch()
    }

    /**
     * The auto-cut panels nest: the music panel returns to NORMAL, while the volume and adjust
     * panels return to the music panel on apply or close.
     */
    private enum class State { NORMAL, COLOR, EFFECTS, TEXT_EDITOR, AUTO_CUT_MUSIC, AUTO_CUT_VOLUME, AUTO_CUT_ADJUST }

    companion object {
        /**
         * Type ids handed to the callback for the four effect lists; only COLOR_EFFECT_TYPE opens
         * State.COLOR, and the other three open State.EFFECTS.
         */
        private const val COLOR_EFFECT_TYPE = 1000
        private const val MASK_EFFECT_TYPE = 1001
        private const val VISUAL_EFFECT_TYPE = 2001
        private const val TIME_EFFECT_TYPE = 2002
        /**
         * The intensity slider's progress of 0 to 100 is divided by this, so progress 75 reports
         * an intensity of 0.75.
         */
        private const val LUT_INTENSITY_MAX = 100f
    }

    /**
     * Inflated with this view as parent, so the layout becomes this view's children; it exists
     * before init runs and reads it.
     */
    val binding = ViewEditorOverlayBinding.inflate(LayoutInflater.from(context), this)

    val surfaceHolder: SurfaceHolder
        get() = binding.editorSurfaceView.holder

    /** The overlays drawn on the timeline for the effects applied while the effect list is open. */
    val videoEffectsHistory: Stack<ArrayList<TimeLineEntryPosition>>
        get() = binding.editorTimeLineView.getEffectsHistory()

    /**
     * Null until setCallback, and every call checks for null, so taps made before then are
     * dropped.
     */
    private var callback: Callback? = null
    private var state = State.NORMAL
    /**
     * The type of the last opened effect list; it stays set after the list is left and is what
     * done and cancel report.
     */
    private var effectTypeId = 0
    /**
     * Kept so that setState shows the apply hint in EFFECTS only while no effect is held.
     */
    private var isEffectApplying = false

    private val colorEffectsAdapter = CheckableArEffectsAdapter(R.layout.item_editor_lut)
    private val effectsAdapter = ActionableEffectsAdapter()
    /**
     * The adjust button switches to the adjust panel before asking the callback to open it.
     */
    private val autoCutMusicAdapter = AiClippingMusicAdapter(
        onItemClicked = { callback?.onAutoCutTrackClicked(it) },
        onAdjustClicked = {
            setState(State.AUTO_CUT_ADJUST)
            callback?.openAutoCutAdjustSound()
        }
    )

    /**
     * Let the host ask which state is showing; the auto-cut states are not exposed this way.
     */
    val isNormalState: Boolean get() = state == State.NORMAL
    val isColorState: Boolean get() = state == State.COLOR
    val isTextEditorState: Boolean get() = state == State.TEXT_EDITOR
    val isVisualOrTimeEffectsState: Boolean get() = state == State.EFFECTS

    /** The states switch without animation, so none is ever running. */
    val isAnimationInProgress: Boolean get() = false

    /**
     * Runs after the property initializers above, so the adapters exist; setState(NORMAL) then
     * sets the first visibility of every panel.
     */
    init {
        initActions()
        initEffectLists()
        initAutoCut()
        setState(State.NORMAL)
    }

    fun setCallback(callback: Callback) {
        this.callback = callback
    }

    fun setCloseButtonState(state: EditorCloseButtonState) {
        // Activated only for DRAFTS and cleared for any other state.
        binding.editorBackView.isActivated = state == EditorCloseButtonState.DRAFTS
    }

    /**
     * Each flag goes straight to the actions view; the overlay does not check them itself.
     */
    fun setSupportsConfigView(flag: Boolean) = binding.editorActionsView.setSupportsConfigView(flag)
    fun setSupportsTimeEffects(flag: Boolean) = binding.editorActionsView.setSupportsTimeEffects(flag)
    fun setSupportsVisualEffects(flag: Boolean) = binding.editorActionsView.setSupportsVisualEffects(flag)
    fun setSupportsMaskEffects(flag: Boolean) = binding.editorActionsView.setSupportsMaskEffects(flag)
    fun setSupportsMusicMixer(flag: Boolean) = binding.editorActionsView.setSupportsMusicMixer(flag)
    fun setSupportsColorEffects(flag: Boolean) = binding.editorActionsView.setSupportsColorEffects(flag)
    fun setSupportsTextOnVideo(flag: Boolean) = binding.editorActionsView.setSupportsTextOnVideo(flag)
    fun setSupportsInteractions(flag: Boolean) = binding.editorActionsView.setSupportsInteractions(flag)
    fun setSupportsStickersInteractions(flag: Boolean) = binding.editorActionsView.setSupportsStickers(flag)
    fun setSupportsBlurEffects(flag: Boolean) = binding.editorActionsView.setSupportsBlurEffects(flag)
    fun setSupportsAutoCut(flag: Boolean) = binding.editorActionsView.setSupportsAutoCut(flag)

    fun setConfig(config: String) {
        // Shown when the config button opens the viewer, and hidden again by its close view.
        binding.viewEditorConfigViewer.editorConfigViewerText.text = config
    }

    fun setActionEffectCallback(effectCallback: ActionableViewCallback) {
        effectsAdapter.effectCallback = effectCallback
    }

    fun setBoardCallback(boardCallback: BoardView.OnActionCallback) {
        binding.editorBoardView.onActionCallback = boardCallback
    }

    fun setImageLoader(imageLoader: ImageLoader) {
        // One loader serves the board, the wait dialog and both effect adapters.
        binding.editorBoardView.setImageLoader(imageLoader)
        binding.editorWaitDialog.setImageLoader(imageLoader)
        colorEffectsAdapter.imageLoader = imageLoader
        effectsAdapter.imageLoader = imageLoader
    }

    internal fun applyEffectsState(state: EditorViewModel.AppliedEffectsState) {
        binding.editorActionsView.applyEffectsState(state)
    }

    /** Shows the applied auto-cut track's name on the music button, or none. */
    fun applyAutoCutMusicState(trackName: String?) {
        // A null name sets an empty subtitle and marks it unavailable.
        binding.editorOverlayMusicTopBtn.setSubtitle(trackName.orEmpty())
        binding.editorOverlayMusicTopBtn.subtitleAvailable = trackName != null
        // The delete button changes only here and needs both a track and the music panel; setState
        // leaves it as it is.
        binding.cameraOverlayMusicDeleteBtn.isVisible = trackName != null && state == State.AUTO_CUT_MUSIC
    }

    /** Goes back to the actions from whatever state the overlay is in. */
    fun reset() {
        // Leaving an effect or color list this way removes all timeline overlays, while done keeps
        // them because it calls setState directly.
        if (state == State.EFFECTS || state == State.COLOR) {
            binding.editorTimeLineView.removeAllOverlays()
        }
        setState(State.NORMAL)
    }

    /** While an object on the board is moved, only the board shows. */
    fun onShowBoard(show: Boolean) {
        // True hides the options, and false brings back those the current state allows.
        showEditorOptions(!show)
    }

    /** The text or interaction editor opens above the overlay. */
    fun onShowTextEditor() {
        setState(State.TEXT_EDITOR)
    }

    fun showBoard(show: Boolean) {
        // Only the board's own visibility; the options around it are handled by onShowBoard.
        binding.editorBoardView.isVisible = show
    }

    fun showEditorOptions(show: Boolean) {
        // The actions, trim and music buttons also need NORMAL, while the back button needs only
        // show; in EFFECTS with show true, only back appears.
        binding.editorActionsView.isVisible = show && state == State.NORMAL
        binding.editorBackView.isVisible = show
        binding.editorTrimBtn.isVisible = show && state == State.NORMAL
        binding.editorOverlayMusicTopBtn.isVisible = show && state == State.NORMAL
        binding.editorOverlayMusicTopBtnBackground.isVisible = show && state == State.NORMAL
    }

    fun allowBoardGestures(allow: Boolean) {
        binding.editorBoardView.isGesturesEnabled = allow
    }

    fun setObjectEffects(effects: Set<ObjectEffect>) {
        binding.editorBoardView.setEffects(effects)
    }

    fun setScreenViewport(viewport: GlViewport) {
        binding.editorBoardView.screenViewport = viewport
    }

    fun setColorEffects(effects: List<CheckableArEffect>) {
        colorEffectsAdapter.submitList(effects)
        // The intensity slider appears only if some effect is both checked and uncheckable.
        binding.lutIntensityContainer.isVisible = effects.any { it.checked && it.uncheckable }
    }

    fun setEffects(data: EffectsData) {
        // Scrolling waits for the submit callback, so the new list is in place before position 0
        // is shown.
        effectsAdapter.submitList(data.effects) {
            if (data.scrollToFirst) binding.editorVisualAndTimeEffectsRv.scrollToPosition(0)
        }
    }

    fun setEffectsHistory(history: Stack<ArrayList<TimeLineEntryPosition>>) {
        binding.editorTimeLineView.setEffectsHistory(history)
    }

    fun changePlayState(isPlaying: Boolean) {
        binding.editorEffectsPlaybackView.play(isPlaying)
    }

    fun setThumbsMeta(meta: ThumbCollectorThread.ResultVideoThumbsMeta) {
        binding.editorTimeLineView.setThumbsMeta(meta)
    }

    fun setThumbs(thumbs: List<Bitmap>) {
        binding.editorTimeLineView.setThumbs(thumbs)
    }

    /** The timeline of the clip shows under the effect lists; the music button tells of music. */
    fun showVideoTimeline(isContentMuted: Boolean, musicEffects: List<MusicEffect>) {
        binding.editorTimeLineView.isVisible = true
        // The music button is active if there is any music effect or the clip's own sound is
        // muted.
        binding.editorOverlayMusicTopBtn.setActive(musicEffects.isNotEmpty() || isContentMuted)
    }

    fun hideVideoTimeline() {
        binding.editorTimeLineView.isVisible = false
    }

    fun setDuration(durationMs: Int) {
        binding.editorTimeLineView.setDuration(durationMs)
    }

    fun setProgressPosition(positionMs: Int) {
        binding.editorTimeLineView.setProgressPosition(positionMs)
    }

    fun startEffect(overlayColor: Int) {
        binding.editorTimeLineView.startEffect(overlayColor)
    }

    fun updateEffect(positionMs: Int) {
        binding.editorTimeLineView.updateEffect(positionMs)
    }

    fun stopEffect() {
        binding.editorTimeLineView.stopEffect()
    }

    fun removeLastOverlay() {
        binding.editorTimeLineView.removeLastOverlay()
    }

    /** While an effect is held down the timeline can't be dragged. */
    fun setEffectApplying(isApplying: Boolean) {
        isEffectApplying = isApplying
        // The timeline takes no taps while an effect is held, and the hint shows only in EFFECTS
        // while nothing is held.
        binding.editorTimeLineView.setTimelineClickable(!isApplying)
        binding.editorApplyEffectHint.isVisible = state == State.EFFECTS && !isApplying
    }

    fun showUndo(show: Boolean) {
        // Only in EFFECTS; every setState hides the undo button, so it shows again only after a
        // later call here.
        binding.editorEffectUndoBtn.isVisible = show && state == State.EFFECTS
    }

    fun showWaitDialog(show: Boolean, waitState: EditorWaitDialogState) {
        binding.editorWaitDialog.isVisible = show
        // The blurred background is turned on only for SAVING.
        if (show && waitState == EditorWaitDialogState.SAVING) {
            binding.editorWaitDialog.showBlurredBackground()
        }
    }

    fun setAutoCutTracks(tracks: List<AiClippingTrackState>) {
        autoCutMusicAdapter.submitList(tracks)
    }

    fun setMusicListAndScrollToTop(tracks: List<AiClippingTrackState>) {
        // Scrolls after the submitted list is applied, so the top item is the first of the new
        // list.
        autoCutMusicAdapter.submitList(tracks) { binding.autoCutMusicList.scrollToPosition(0) }
    }

    fun showAutoCutSnackBar(@StringRes textRes: Int) {
        showSnackbar(this, textRes)
    }

    fun setRecommendedSoundsVolume(params: AdvancedAudioVolumeParams) {
        binding.recordedVideoVolumeSeekBar.isEnabled = params.originalAvailable
        // Setting progress from code comes with fromUser false, so volumeListener does not report
        // it back; that is also why the percent texts are set here.
        binding.recordedVideoVolumeSeekBar.progress = params.originalVolume
        binding.recordedVideoVolumeValue.text = context.getString(R.string.number_percent, params.originalVolume)
        binding.externalVideoVolumeSeekBar.isEnabled = params.additionalAvailable
        binding.externalVideoVolumeSeekBar.progress = params.additionalVolume
        binding.externalVideoVolumeValue.text = context.getString(R.string.number_percent, params.additionalVolume)
    }

    fun setSoundWave(waveBlocks: List<Float>) {
        binding.autoCutTrackCutView.setSoundWave(waveBlocks)
    }

    fun setTrackPlaybackPosition(positionMs: Long) {
        binding.autoCutTrackCutView.setPlaybackPosition(positionMs)
    }

    internal fun setAdjustTrackData(data: EditorViewModel.AdjustTrackData) {
        binding.autoCutTrackCutView.setDurations(data.audioDurationMs, data.videoDurationMs)
        binding.autoCutTrackCutView.scrollToPosition(data.startPosition)
    }

    internal fun setAdjustTrackDurations(durations: EditorViewModel.AdjustTrackDurations) {
        binding.timeStart.text = durations.timeStart
        binding.trackDuration.text = durations.trackDuration
    }

    fun changeRecommendedSoundControlsEnabling(enabled: Boolean) {
        // The volume and apply buttons of the music panel are enabled or disabled together.
        binding.editorMusicVolumeBtn.isEnabled = enabled
        binding.editorAutoCutMusicApplyBtn.isEnabled = enabled
    }

    private fun setState(newState: State) {
        // The state is assigned first because showEditorOptions reads it.
        state = newState
        val normal = newState == State.NORMAL
        // In TEXT_EDITOR every option is hidden, the back button too; in other states
        // showEditorOptions keeps only what the new state allows.
        showEditorOptions(newState != State.TEXT_EDITOR)
        binding.editorColorEffectsParentView.isVisible = newState == State.COLOR
        binding.editorVisualAndTimeEffectsParentView.isVisible = newState == State.EFFECTS
        // One playback controller with done and cancel serves both the color list and the other
        // effect lists.
        binding.editorEffectsPlaybackView.isVisible = newState == State.COLOR || newState == State.EFFECTS
        binding.editorApplyEffectHint.isVisible = newState == State.EFFECTS && !isEffectApplying
        binding.editorEffectUndoBtn.isVisible = false
        binding.editorAutoCutMusicParentView.isVisible = newState == State.AUTO_CUT_MUSIC
        binding.editorMusicBackground.isVisible = newState == State.AUTO_CUT_MUSIC
        binding.editorAutoCutMusicVolumeParentView.isVisible = newState == State.AUTO_CUT_VOLUME
        binding.editorMusicVolumeBackground.isVisible = newState == State.AUTO_CUT_VOLUME
        binding.editorAutoCutAdjustSoundParentView.isVisible = newState == State.AUTO_CUT_ADJUST
        binding.editorAutoCutAdjustSoundBackground.isVisible = newState == State.AUTO_CUT_ADJUST
        // The timeline is highlighted only while visual, mask or time effects are open.
        binding.editorTimeLineView.highlight(newState == State.EFFECTS)
        binding.editorTopFadeGradient.isVisible = normal
        binding.editorBottomFadeGradient.isVisible = normal
    }

    private fun openEffects(typeId: Int) {
        effectTypeId = typeId
        // Clears the previous type's list so that it does not show until the callback's effects
        // arrive through setEffects.
        effectsAdapter.clear()
        // The state changes before onOpenEffects, so the callback already sees isColorState or
        // isVisualOrTimeEffectsState.
        setState(if (typeId == COLOR_EFFECT_TYPE) State.COLOR else State.EFFECTS)
        callback?.onOpenEffects(typeId)
    }

    private fun initActions() {
        binding.editorBackView.setOneFirePerIntervalClickListener {
            // NORMAL and TEXT_EDITOR leave through onBack, EFFECTS asks for confirmation, COLOR
            // drops its overlays and reports a cancel, and any auto-cut panel goes back to NORMAL
            // without telling the callback.
            when (state) {
                State.NORMAL, State.TEXT_EDITOR -> callback?.onBack()
                State.EFFECTS -> callback?.onConfirmCancelVisualOrTimeEffects()
                State.COLOR -> {
                    val typeId = effectTypeId
                    reset()
                    callback?.onCancel(typeId)
                }
                else -> reset()
            }
        }
        // Both buttons show only in NORMAL, because showEditorOptions hides them in every other
        // state.
        binding.editorTrimBtn.setOneFirePerIntervalClickListener { callback?.onTrimVideo() }
        binding.editorOverlayMusicTopBtn.setOneFirePerIntervalClickListener { callback?.onEditMusic() }
        with(binding.editorActionsView.binding) {
            editorLutsEffectsBtn.setOneFirePerIntervalClickListener { openEffects(COLOR_EFFECT_TYPE) }
            editorVisualEffectsBtn.setOneFirePerIntervalClickListener { openEffects(VISUAL_EFFECT_TYPE) }
            editorMaskEffectsBtn.setOneFirePerIntervalClickListener { openEffects(MASK_EFFECT_TYPE) }
            editorTimeEffectsBtn.setOneFirePerIntervalClickListener { openEffects(TIME_EFFECT_TYPE) }
            editorMusicBtn.setOneFirePerIntervalClickListener { callback?.onEditMusic() }
            editorTextBtn.setOneFirePerIntervalClickListener { callback?.onOpenText() }
            editorCaptionsBtn.setOneFirePerIntervalClickListener { callback?.onOpenCaptions() }
            editorStickersBtn.setOneFirePerIntervalClickListener { callback?.onOpenStickers() }
            editorInteractionsBtn.setOneFirePerIntervalClickListener { callback?.onOpenInteractions() }
            editorBlurEffectsBtn.setOneFirePerIntervalClickListener { callback?.onOpenBlur() }
            // The music panel opens before onOpenAutoCut, so the callback can fill a panel that is
            // already showing.
            editorAutoCutBtn.setOneFirePerIntervalClickListener {
                setState(State.AUTO_CUT_MUSIC)
                callback?.onOpenAutoCut()
            }
            editorNextButton.setOneFirePerIntervalClickListener { callback?.onNext() }
            editorViewConfigBtn.setOneFirePerIntervalClickListener {
                // The config viewer is shown here and hidden by its close view, with no change of
                // state.
                binding.viewEditorConfigViewer.editorConfigViewerParentView.isVisible = true
            }
        }
        binding.viewEditorConfigViewer.editorConfigViewerCloseView.setOneFirePerIntervalClickListener {
            binding.viewEditorConfigViewer.editorConfigViewerParentView.isVisible = false
        }
        binding.editorEffectUndoBtn.setOneFirePerIntervalClickListener { callback?.onUndo() }
        binding.editorEffectsPlaybackView.callback = object : PlaybackControllerView.Callback {
            // Done switches to NORMAL through setState rather than reset, so the timeline overlays
            // of the applied effects stay; the callback then gets the list's type id.
            override fun done() {
                val typeId = effectTypeId
                setState(State.NORMAL)
                callback?.onDone(typeId)
            }

            override fun cancel() {
                // The controller shows only in COLOR and EFFECTS. EFFECTS leaves the choice to the
                // callback's confirmation, and the other branch resets at once and reports the
                // cancel.
                if (state == State.EFFECTS) {
                    callback?.onConfirmCancelVisualOrTimeEffects()
                } else {
                    val typeId = effectTypeId
                    reset()
                    callback?.onCancel(typeId)
                }
            }

            override fun switchPlayback() {
                callback?.onTogglePlay()
            }
        }
        binding.editorTimeLineView.actionCallback = object : TimeLineEditorView.ActionCallback {
            override fun onProgressChanged(progress: Int) {
                callback?.onTimeLinePositionChanged(progress)
            }

            override fun onUserStartTrackingTimeline() {
                callback?.onStartTrackingTimeline()
            }

            override fun onUserStopTrackingTimeline() {
                callback?.onStopTrackingTimeline()
            }

            override fun onLoadThumbs(params: ThumbnailsView.ThumbParams) {
                callback?.onLoadThumbs(params)
            }

            // Without a callback the thumbnails use an aspect of 1.
            override fun getThumbAspect(): Float = callback?.getThumbAspect() ?: 1f
        }
    }

    private fun initEffectLists() {
        colorEffectsAdapter.actionCallback = object : CheckableArEffectsAdapter.ActionCallback {
            // Starting a download and selecting a loaded effect both report the effect as checked;
            // cancelling a download reports nothing.
            override fun onStartDownloading(checkableEffect: CheckableArEffect, position: Int) {
                callback?.onColorEffectChecked(checkableEffect)
            }

            override fun onCancelDownloading(checkableEffect: CheckableArEffect) {}

            override fun onEffectSelected(checkableEffect: CheckableArEffect) {
                callback?.onColorEffectChecked(checkableEffect)
            }
        }
        // Both effect lists scroll horizontally.
        binding.editorColorEffectsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.editorColorEffectsRv.adapter = colorEffectsAdapter
        binding.editorVisualAndTimeEffectsRv.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.editorVisualAndTimeEffectsRv.adapter = effectsAdapter
        binding.lutIntensitySeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // The label follows every change, whether set in code or by the user, but only the
                // user's drags reach the callback; for example, progress 40 shows 40 percent and
                // reports 0.4.
                binding.lutIntensityValue.text = context.getString(R.string.number_percent, progress)
                if (fromUser) callback?.onLutIntensityChanged(progress / LUT_INTENSITY_MAX)
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
    }

    private fun initAutoCut() {
        binding.autoCutMusicList.layoutManager = LinearLayoutManager(context)
        binding.autoCutMusicList.adapter = autoCutMusicAdapter
        // Applying or closing the music panel goes back to NORMAL before the callback saves or
        // discards the sound.
        binding.editorAutoCutMusicApplyBtn.setOneFirePerIntervalClickListener {
            setState(State.NORMAL)
            callback?.onSaveRecommendedSound()
        }
        binding.editorAutoCutMusicCloseBtn.setOneFirePerIntervalClickListener {
            setState(State.NORMAL)
            callback?.onDiscardRecommendedSound()
        }
        // This button shows only in the music panel with a track applied, as set by
        // applyAutoCutMusicState.
        binding.cameraOverlayMusicDeleteBtn.setOneFirePerIntervalClickListener { callback?.onDeleteAutoCutTrack() }
        binding.recommendedSoundSearchBtn.setOneFirePerIntervalClickListener { callback?.onRecommendedSoundSearch() }
        // Opens the volume panel here; the callback hears only of apply or close.
        binding.editorMusicVolumeBtn.setOneFirePerIntervalClickListener { setState(State.AUTO_CUT_VOLUME) }
        binding.editorAutoCutVolumeApplyBtn.setOneFirePerIntervalClickListener {
            // Both apply and close of the volume panel go back to the music panel.
            setState(State.AUTO_CUT_MUSIC)
            callback?.onRecommendedSoundsVolumeSave()
        }
        binding.editorAutoCutVolumeCloseBtn.setOneFirePerIntervalClickListener {
            setState(State.AUTO_CUT_MUSIC)
            callback?.onRecommendedSoundsVolumeDiscard()
        }
        // Each label is updated only together with a user change, and that same change goes to the
        // callback.
        binding.recordedVideoVolumeSeekBar.setOnSeekBarChangeListener(volumeListener { volume ->
            binding.recordedVideoVolumeValue.text = context.getString(R.string.number_percent, volume)
            callback?.onOriginalVideoVolumeChanged(volume)
        })
        binding.externalVideoVolumeSeekBar.setOnSeekBarChangeListener(volumeListener { volume ->
            binding.externalVideoVolumeValue.text = context.getString(R.string.number_percent, volume)
            callback?.onRecommendedSoundVolumeChanged(volume)
        })
        binding.editorAutoCutAdjustSoundApplyBtn.setOneFirePerIntervalClickListener {
            // The adjust panel also returns to the music panel on apply or close.
            setState(State.AUTO_CUT_MUSIC)
            callback?.onAutoCutAdjustSoundSave()
        }
        binding.editorAutoCutAdjustSoundCloseBtn.setOneFirePerIntervalClickListener {
            setState(State.AUTO_CUT_MUSIC)
            callback?.onAutoCutAdjustSoundDiscard()
        }
        binding.autoCutTrackCutView.setLayoutListener(object : TrackCutView.OnLayoutListener {
            override fun onViewCalculated(blocksNumber: Int) {
                // Passes on the number of wave blocks the cut view fits once its layout is known.
                callback?.onAdjustViewCalculated(blocksNumber)
            }
        })
        binding.autoCutTrackCutView.setTimeChangeListener(object : TrackCutView.OnTimeChangeListener {
            override fun onTimeSelected(timeMs: Long, rangeMs: Long, fromUser: Boolean) {
                // Only selections the user made are reported, and they go out without the time or
                // range.
                if (fromUser) callback?.changeAutoCutSoundPosition()
            }

            override fun onTimelineScrolled(timeMs: Long) {
                // Scrolling is reported with its time, with no check of who scrolled.
                callback?.onTimelineScrolled(timeMs)
            }
        })
    }

    /** Reports the user's volume changes only, not the ones set from the view model. */
    private fun volumeListener(onVolume: (Int) -> Unit) = object : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
            if (fromUser) onVolume(progress)
        }

        override fun onStartTrackingTouch(seekBar: SeekBar?) {}

        override fun onStopTrackingTouch(seekBar: SeekBar?) {}
    }
}
