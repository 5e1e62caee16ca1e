package com.fenriro.sdk.veui.data.music

/**
 * Configure Music editor
 */
data class MusicEditorConfig(
    /**
     * Defines the minimum duration for audios track in milliseconds
     */
    var minAudioDurationMs: Long = MIN_AUDIO_DURATION_MS,
    /**
     * Defines the minimum duration for voice recordings in milliseconds
     */
    var minVoiceRecordingMs: Long = MIN_VOICE_RECORDING_DURATION_MS,
    /**
     * Defines the number of music timelines
     */
    var musicTimelineCount: Int = MUSIC_TIMELINE_COUNT,
    /**
     * Defines total count of tracks available for user
     */
    var maxTracks: Int = MAX_TRACKS_COUNT,
    /**
     * The duration of the vibration for music editor actions.
     */
    var musicEditorVibrateActionDurationMs: Long = MUSIC_EDITOR_VIBRATE_ACTION_DURATION_MS,
    /**
     * Configure support for external music
     */
    var supportsExternalMusic: Boolean = true,
)

/**
 * The defaults of MusicEditorConfig.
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
