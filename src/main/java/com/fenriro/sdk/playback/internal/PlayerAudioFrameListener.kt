package com.fenriro.sdk.playback.internal

import com.fenriro.sdk.core.media.AudioSamplesHolder

/**
 * Allows to listen to raw audio PCM frames as result from player audio decoder
 */
internal interface PlayerAudioFrameListener {
    /**
     * Listener should be notified about all frames that was passed via previous [onAudioFrameReceived] calls
     */
    fun flush()

    /**
     * Receive raw audio PCM frames as result from player audio decoder
     */
    fun onAudioFrameReceived(frame: AudioSamplesHolder)
}
