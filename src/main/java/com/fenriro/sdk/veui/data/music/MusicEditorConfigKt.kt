@file:JvmName("MusicEditorConfigKt")

package com.fenriro.sdk.veui.data.music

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
