/*
 * Audio sample holder that carries only a timestamp and an empty zero-capacity buffer.
 */
package com.fenriro.sdk.ve.media

import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.media.AudioSamplesHolder
import java.nio.ByteBuffer

internal data class FormatterEofHolder(
    override val timestampSec: Rational
) : AudioSamplesHolder {

    /**
     * The buffer argument is ignored; only the timestamp changes.
     */
    override fun createCopy(timestampSec: Rational, buffer: ByteBuffer): FormatterEofHolder =
        copy(timestampSec = timestampSec)

    override val buffer: ByteBuffer = ByteBuffer.allocate(0)
}
