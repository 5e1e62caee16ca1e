/*
 * Each error is a singleton object extending EffectError, so callers can match the exact case in
 * an exhaustive when without any extra data.
 */
package com.fenriro.sdk.veui.domain.music

import com.fenriro.sdk.veui.domain.EffectError

/**
 * Types of music effect errors
 */
sealed class MusicEffectError : EffectError() {
    object SourceFileError : MusicEffectError()
    object VoiceEffectError : MusicEffectError()
    object VoiceRecordingError : MusicEffectError()
    object TrackLimitReachedError : MusicEffectError()
    object InvalidVoiceRecordingDurationError : MusicEffectError()
}
