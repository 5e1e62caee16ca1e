package com.fenriro.sdk.veui.data.music

import com.fenriro.sdk.core.effects.FadeEffect

/**
 * Data class holding user's selected music track playback parameters, such as duration/volume/fade effects
 */
data class MusicTrimmerData(

    /**
     * Fade effect parameters
     */
    val fadeEffect: FadeEffect,

    /**
     * Selected track playback duration
     */
    val playbackDuration: Long,

    /**
     * Playback volume
     */
    val volume: Float
)
