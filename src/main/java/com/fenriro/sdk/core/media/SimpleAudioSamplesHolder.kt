/*
 * Immutable pairing of an audio sample buffer with its timestamp; createCopy returns a new holder
 * with both replaced.
 */
package com.fenriro.sdk.core.media

import com.fenriro.sdk.core.domain.Rational
import java.nio.ByteBuffer

data class SimpleAudioSamplesHolder(
    override val timestampSec: Rational,
    override val buffer: ByteBuffer,
) : AudioSamplesHolder {

    override fun createCopy(timestampSec: Rational, buffer: ByteBuffer): SimpleAudioSamplesHolder {
        return copy(timestampSec = timestampSec, buffer = buffer)
    }

    companion object {

        /**
         * Shared instance with a zero-capacity buffer.
         */
        val EMPTY = SimpleAudioSamplesHolder(Rational(), ByteBuffer.allocate(0))
    }
}
