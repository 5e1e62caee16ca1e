package com.fenriro.sdk.ve.media

import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.media.AudioSamplesHolder

interface TrackAudioFormatter {
    fun addSamples(data: AudioSamplesHolder)
    fun flush() : List<AudioSamplesHolder>
    fun release()
    /**
     * The position is given as a Rational, like the other timestamps here.
     */
    fun reset(fromPts: Rational)
    fun getQueue(): BufferQueue
    val isFinished: Boolean
}
