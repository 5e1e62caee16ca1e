package com.fenriro.sdk.veui.data.music

/**
 * Configure Music editor
 */
data class MusicEditorConfig(
    /**
     * Defines the minimum duration for audios track in milliseconds
     */
    var minAudioDurationMs: Long = 100L,
    /**
     * Defines the minimum duration for voice recordings in milliseconds
     */
    var minVoiceRecordingMs: Long = 100L,
    /**
     * Defines the number of music timelines
     */
    var musicTimelineCount: Int = 4,
    /**
     * Defines total count of tracks available for user
     */
    var maxTracks: Int = 10,
    /**
     * The duration of the vibration for music editor actions.
     */
    var musicEditorVibrateActionDurationMs: Long = 2L,
    /**
     * Configure support for external music
     */
    var supportsExternalMusic: Boolean = true,
)
