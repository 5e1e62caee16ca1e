/*
 * Turns the AI clipping screen's states and events into view changes, keeping only what it needs
 * between calls. handleState runs on every state and shows or hides the loading view and its
 * pulse, the apply progress, the errors and the main content. It also remembers the last error, so
 * the apply-theme dialog opens only when the error changes. The panel methods open a panel by
 * placing it one height below, showing it, then sliding and fading it in; they close it by hiding
 * it first. The adjust-track panel is filled again on each non-null state, and its position and
 * start text change through separate calls.
 */
package com.fenriro.sdk.veui.ui.aiclipping

import android.animation.Animator
import android.animation.ObjectAnimator
import android.animation.ValueAnimator
import android.net.Uri
import android.view.View
import androidx.core.view.isVisible
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.animateAlpha
import com.fenriro.sdk.core.ui.ext.shiftToTopAnimator
import com.fenriro.sdk.veui.data.autocut.AiClippingManager
import com.fenriro.sdk.veui.databinding.FragmentAiClippingBinding

/**
 * Shows the AI clipping screen's states on its views: loading and applying progress, errors, the
 * playing track, and the recommended sounds, volume and adjust-track panels.
 */
internal class AiClippingPresenter(private val binding: FragmentAiClippingBinding) {

    private companion object {
        const val PANEL_ANIMATION_DURATION_MS = 200L
        const val PROCESSING_ANIMATION_DURATION_MS = 800L
    }

    /**
     * Set by setOnApplyThemeErrorDialog; until then, an apply-theme error opens nothing.
     */
    private var onApplyThemeError: () -> Unit = {}
    /**
     * Non-null only while the loading pulse runs, which lets the start skip a second animator.
     */
    private var mainProcessingAnimator: Animator? = null
    private var lastErrorType: AiClippingManager.ErrorType? = null

    fun setOnApplyThemeErrorDialog(block: () -> Unit) {
        onApplyThemeError = block
    }

    fun handleState(imageLoader: ImageLoader, state: AiClippingViewModel.UiState) {
        val loading = state.loadingThemesState
        binding.loadingView.root.isVisible = loading != null
        if (loading != null) {
            binding.loadingView.textView.text = loading.progressText.orEmpty()
            loading.mediaPair?.first?.let { imageLoader.loadImage(binding.loadingView.imageView, it) }
            startMainProcessingAnimation()
        } else {
            stopMainProcessingAnimation()
        }

        val progress = state.applyThemeProgress
        binding.applyThemeProgressContainer.isVisible = progress != null
        binding.applyThemeOverlayView.isVisible = progress != null
        if (progress != null) {
            binding.applyThemeProgressBar.progress = progress
            // Progress is used as a percent: for example, 42 sets the bar to 42 and the text to
            // 42%.
            binding.applyThemeProgressTextView.text = "$progress%"
        }

        // The theme error opens its dialog once, when the error comes; the same error in the next
        // states does not open it again.
        if (state.errorType == AiClippingManager.ErrorType.APPLY_THEME && lastErrorType != state.errorType) {
            onApplyThemeError()
        }
        // Stored after the check on every state, so errors APPLY_THEME, APPLY_THEME, none,
        // APPLY_THEME call the dialog on the first and fourth states only.
        lastErrorType = state.errorType
        binding.errorView.root.isVisible = state.errorType == AiClippingManager.ErrorType.LOAD_THEMES

        // The themes, their title and the track row show only when nothing is loading and the
        // themes did not fail to load; the play button also needs showPlayButton.
        val ready = loading == null && state.errorType != AiClippingManager.ErrorType.LOAD_THEMES
        binding.themesTitleView.isVisible = ready
        binding.themesRecyclerView.isVisible = ready
        binding.playingTrackContainer.isVisible = ready

        binding.recommendedSoundTitleView.setDescription(state.playingTrackInfo.orEmpty())
        // The remove button shows only when a track name is set; null or empty hides it.
        binding.recommendedSoundRemoveView.isVisible = !state.playingTrackInfo.isNullOrEmpty()
        binding.durationView.text = state.durationText
        binding.playButton.isVisible = state.showPlayButton && ready
    }

    fun handleExportStarted() {
        binding.topContainer.nextButton.isEnabled = false
        binding.playButton.isVisible = false
    }

    fun handleExportCanceled() {
        binding.topContainer.nextButton.isEnabled = true
        binding.playButton.isVisible = true
    }

    fun stopMainProcessingAnimation() {
        mainProcessingAnimator?.cancel()
        mainProcessingAnimator = null
        // cancel leaves the alpha wherever the pulse was, between 1 and 0.5, so it is put back to
        // fully opaque.
        binding.loadingView.imageView.alpha = 1f
    }

    fun expandRecommendedSound() {
        val panel = binding.recommendedSoundsContainer.root
        // Starts one panel height below its place, as the camera's panels do, so the shift-to-top animation slides it
        // up into its place.
        panel.translationY = 1f * panel.height
        panel.isVisible = true
        // The close area behind the panel is shown with it and fades in on its own animation.
        binding.closeRecommendedSoundContainer.isVisible = true
        animate(
            arrayOf(shiftToTopAnimator(panel), animateAlpha(panel, 1f)),
            PANEL_ANIMATION_DURATION_MS
        )
        animate(
            arrayOf(animateAlpha(binding.closeRecommendedSoundContainer, 1f)),
            PANEL_ANIMATION_DURATION_MS
        )
    }

    fun collapseRecommendedSound() {
        // Both views are hidden at once, before their alpha animations to 0 run.
        binding.recommendedSoundsContainer.root.isVisible = false
        binding.closeRecommendedSoundContainer.isVisible = false
        animate(
            arrayOf(animateAlpha(binding.recommendedSoundsContainer.root, 0f)),
            PANEL_ANIMATION_DURATION_MS
        )
        animate(
            arrayOf(animateAlpha(binding.closeRecommendedSoundContainer, 0f)),
            PANEL_ANIMATION_DURATION_MS
        )
    }

    /**
     * A null [params] closes the volume panel; otherwise it opens with the given volumes.
     */
    fun handleRecommendedSoundVolumeParams(params: AdvancedAudioVolumeParams?) {
        val panel = binding.recommendedSoundVolumeContainerView
        if (params == null) {
            if (panel.root.isVisible) {
                panel.root.isVisible = false
                animate(
                    arrayOf(animateAlpha(panel.root, 0f)),
                    PANEL_ANIMATION_DURATION_MS
                )
            }
            return
        }
        // The external bar and text carry the additional volume; a source marked unavailable keeps
        // its bar disabled but still shows its value.
        panel.recommendedSoundVolumeSeekBar.progress = params.originalVolume
        panel.recommendedSoundVolumeSeekBar.isEnabled = params.originalAvailable
        panel.recommendedSoundVolumeExternalSeekBar.progress = params.additionalVolume
        panel.recommendedSoundVolumeExternalSeekBar.isEnabled = params.additionalAvailable
        setVolumeText(true, params.originalVolume)
        setVolumeText(false, params.additionalVolume)
        // Runs on every non-null params, even when the panel is already open, so each call replays
        // the slide.
        panel.root.translationY = 1f * panel.root.height
        panel.root.isVisible = true
        animate(
            arrayOf(shiftToTopAnimator(panel.root), animateAlpha(panel.root, 1f)),
            PANEL_ANIMATION_DURATION_MS
        )
    }

    fun setVolumeText(video: Boolean, progress: Int) {
        val panel = binding.recommendedSoundVolumeContainerView
        // true picks the original volume's text and false the additional one's, matching the calls
        // above.
        val view = if (video) panel.recommendedSoundVolumeValueView else panel.recommendedSoundVolumeExternalValueView
        view.text = progress.toString()
    }

    /**
     * A null [state] closes the adjust-track panel; otherwise it shows the track and its wave.
     */
    fun handleAdjustTrack(state: AiClippingViewModel.AdjustTrackState?, imageLoader: ImageLoader) {
        val panel = binding.recommendedSoundAdjustTrackContainerView
        if (state == null) {
            if (panel.root.isVisible) {
                panel.root.isVisible = false
                animate(
                    arrayOf(animateAlpha(panel.root, 0f)),
                    PANEL_ANIMATION_DURATION_MS
                )
            }
            return
        }
        val track = state.track
        panel.recommendedSoundAdjustTrackNameView.text = track.track.trackName
        panel.recommendedSoundAdjustTrackArtistView.text = track.track.artist
        panel.recommendedSoundAdjustTrackDurationView.text = state.trackDuration
        updateAdjustTrackStartPositionText(state.timeStart)
        imageLoader.loadImage(panel.recommendedSoundAdjustTrackImageView, Uri.parse(track.track.imageUrl))
        panel.recommendedSoundAdjustTrackCutView.setDurations(track.audioDurationMs, track.videoDurationMs)
        panel.recommendedSoundAdjustTrackCutView.setSoundWave(track.soundWave)
        // The cut view scrolls to the track start once it is laid out with the new wave.
        panel.recommendedSoundAdjustTrackCutView.addOnLayoutChangeListener(
            AdjustTrackLayoutChangeListener(panel, state)
        )
        // requestLayout forces a layout pass, so the listener added above fires even if the view's
        // size does not change.
        panel.recommendedSoundAdjustTrackCutView.requestLayout()
        // Unlike the volume panel, the slide plays only when the panel was hidden; an open panel
        // is refilled in place.
        if (!panel.root.isVisible) {
            panel.root.translationY = 1f * panel.root.height
            panel.root.isVisible = true
            animate(
                arrayOf(shiftToTopAnimator(panel.root), animateAlpha(panel.root, 1f)),
                PANEL_ANIMATION_DURATION_MS
            )
        }
    }

    fun handleAdjustTrackPlayerPosition(positionMs: Long?) {
        // A null position leaves the cut view's playback marker where it was.
        positionMs ?: return
        binding.recommendedSoundAdjustTrackContainerView.recommendedSoundAdjustTrackCutView.setPlaybackPosition(positionMs)
    }

    fun updateAdjustTrackStartPositionText(text: String) {
        binding.recommendedSoundAdjustTrackContainerView.recommendedSoundAdjustTrackStartTimeView.text = text
    }

    /** Pulses the loading picture while the themes are made. */
    private fun startMainProcessingAnimation() {
        // Guards against stacking animators, since handleState calls this on every loading state.
        if (mainProcessingAnimator != null) return
        // Runs from 1 to 0.5 in 800 ms and back again, repeating until stopMainProcessingAnimation
        // cancels it.
        mainProcessingAnimator = ObjectAnimator.ofFloat(binding.loadingView.imageView, View.ALPHA, 1f, 0.5f).apply {
            duration = PROCESSING_ANIMATION_DURATION_MS
            repeatMode = ValueAnimator.REVERSE
            repeatCount = ValueAnimator.INFINITE
            start()
        }
    }
}
