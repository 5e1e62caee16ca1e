/*
 * Supplies the list of audio decoders that AudioDecodeWork plays in order, wired to its format and
 * frame listeners and the requested output format. The default implementation builds a single
 * FFmpeg-based decoder.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import androidx.annotation.WorkerThread
import com.fenriro.sdk.ve.media.AudioDecoder.FormatListener
import com.fenriro.sdk.ve.media.AudioDecoder.FrameListener

interface AudioDecodeWorkDecodersProvider {

    companion object {
        /**
         * Inherits the interface's own provide(), so it yields the FFmpeg decoder.
         */
        val DEFAULT: AudioDecodeWorkDecodersProvider = object : AudioDecodeWorkDecodersProvider {}
    }

    @WorkerThread
    fun provide(
        context: Context,
        sourceUri: Uri,
        formatListener: FormatListener?,
        frameListener: FrameListener,
        outFormat: AudioDecoder.Format,
        waitForNewBuffers: Boolean = true,
    ): List<AudioDecoder> {
        // A single-element list, so decode() has only this decoder to try. waitForNewBuffers is
        // passed through; AudioDecodeWork leaves it at true.
        return listOf(
            FFmpegAudioDecoder(
                context = context,
                sourceUri = sourceUri,
                formatListener = formatListener,
                frameListener = frameListener,
                outFormat = outFormat,
                waitForNewBuffers = waitForNewBuffers,
            )
        )
    }
}
