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

/**
 * These mirror the defaults in MusicEditorConfig; changing one without the other makes them
 * disagree.
 */
private const val MUSIC_TIMELINE_COUNT = 4
private const val MAX_TRACKS_COUNT = 10
private const val MIN_AUDIO_DURATION_MS = 100L
/**
 * Voice recordings share the audio track minimum of 100 ms.
 */
private const val MIN_VOICE_RECORDING_DURATION_MS = MIN_AUDIO_DURATION_MS
private const val MUSIC_EDITOR_VIBRATE_ACTION_DURATION_MS = 2L
const val SUPPORTS_EXTERNAL_MUSIC = true
