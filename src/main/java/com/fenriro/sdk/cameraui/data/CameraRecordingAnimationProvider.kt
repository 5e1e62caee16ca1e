package com.fenriro.sdk.cameraui.data

import com.fenriro.sdk.core.data.ViewProvider

interface CameraRecordingAnimationProvider : ViewProvider {

    /**
     * Enumerated states of the animation
     * of the button of starting/pausing/completing a video recording
     */
    sealed class VideoState {

        /**
         * [CameraRecordingAnimationProvider.VideoState] instances of this class should be used when
         * Both action button and its timer are in a resting state
         */
        object Idle : CameraRecordingAnimationProvider.VideoState()

        /**
         * [CameraRecordingAnimationProvider.VideoState] instances of this class should be used when recording should be stopped
         */
        object StopRecord : CameraRecordingAnimationProvider.VideoState()

        /**
         * [CameraRecordingAnimationProvider.VideoState] instances of this class should be used when recording should be started
         * @param maxDurationMs maximum possible duration of recorded video
         * @param availableDurationMs limited by [maxDurationMs] the exact duration of the possible recorded video
         * which represents the completion level of the start timer animation
         */
        data class StartRecord(
            val maxDurationMs: Long,
            val availableDurationMs: Long
        ) : CameraRecordingAnimationProvider.VideoState()
    }

    /**
     * Enumerated states of the animation
     * of the button of starting/pausing/completing a take photo sequence
     */
    sealed class PhotoState {

        /**
         * [CameraRecordingAnimationProvider.PhotoState] instances of this class should be used when
         * Both action button and its timer are in a resting state
         */
        object Idle : CameraRecordingAnimationProvider.PhotoState()

        /**
         * [CameraRecordingAnimationProvider.PhotoState] instances of this class should be used when
         * Action button and its timer are ready to show delayed photo sequence
         */
        object CountdownCapture : CameraRecordingAnimationProvider.PhotoState()

        /**
         * [CameraRecordingAnimationProvider.PhotoState] instances of this class should be used when
         * Action button and its timer are ready to manually show delayed photo sequence
         */
        object Countdown : CameraRecordingAnimationProvider.PhotoState()

        /**
         * [CameraRecordingAnimationProvider.PhotoState] instances of this class should be used when
         * Action button and its timer are ready to show immediate taken photo animation
         */
        object Capture : CameraRecordingAnimationProvider.PhotoState()

        /**
         * [CameraRecordingAnimationProvider.PhotoState] instances of this class should be used if the delayed photo sequence has to be stopped
         */
        object StopCountdown : CameraRecordingAnimationProvider.PhotoState()
    }

    /**
     * Sets [CameraRecordingAnimationProvider.VideoState] state value of action button's animation
     * related to camera provider's video recording feature
     */
    fun setRecordingVideoState(state: CameraRecordingAnimationProvider.VideoState)

    /**
     * Sets [CameraRecordingAnimationProvider.PhotoState] state value of action button's animation
     * related to camera provider's taken photo feature
     */
    fun setRecordingPhotoState(state: CameraRecordingAnimationProvider.PhotoState)

    /**
     * Sets a callback that will be executed when the animation of pausing a video recording
     * ([CameraRecordingAnimationProvider.VideoState.StopRecord] state) ends
     * @param callback a callback which provides its context object
     * @param Boolean context object value of executed [callback]
     */
    fun setOnEndRecordingAnimationCallback(callback: (Boolean) -> Unit)

    /**
     * Sets a callback that will be executed when the animation of starting a video recording
     * ([CameraRecordingAnimationProvider.VideoState.StartRecord] state) starts
     */
    fun setOnStartRecordingAnimationCallback(callback: () -> Unit)

    /**
     * Sets a callback that will be executed when the animation of taking  a photo ends
     */
    fun setOnEndTakenPictureAnimationCallback(callback: () -> Unit)

    /**
     * Force to pause video animation
     */
    fun animatePauseRecording()

    /**
     * Force to resume paused video animation
     */
    fun animateResumeRecording()

}
