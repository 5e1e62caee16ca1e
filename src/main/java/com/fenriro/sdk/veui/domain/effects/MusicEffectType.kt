/*
 * Enumerates three kinds of music effect: track, voice and camera track.
 */
package com.fenriro.sdk.veui.domain.effects

enum class MusicEffectType {
    TRACK, VOICE, CAMERA_TRACK
}
