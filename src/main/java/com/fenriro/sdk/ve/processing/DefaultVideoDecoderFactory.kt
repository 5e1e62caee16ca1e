/*
 * Picks a VideoDecoder from the kind of output configuration and hands it the source Uri and
 * format listener. In the buffer case it also passes the output's callback as the frame listener.
 * The chosen decoder class and output type are logged at debug level before the decoder is
 * returned.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context
import android.net.Uri

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.media.AndroidMovieDecoder
import com.fenriro.sdk.ve.media.DecoderOutputBuffer
import com.fenriro.sdk.ve.media.DecoderOutputConfig
import com.fenriro.sdk.ve.media.DecoderOutputSurface
import com.fenriro.sdk.ve.media.FFmpegVideoDecoder
import com.fenriro.sdk.ve.media.VideoDecoder
import com.fenriro.sdk.ve.media.VideoDecoderFactory

internal object DefaultVideoDecoderFactory : VideoDecoderFactory {

    private const val TAG = "VideoDecoderFactory"

    override fun getVideoDecoder(
        context: Context,
        sourceUri: Uri,
        output: DecoderOutputConfig,
        formatListener: VideoDecoder.FormatListener,
    ): VideoDecoder {
        // The when has no else branch, so it compiles only while these two cases cover every
        // output type.
        val decoder = when (output) {
            // Surface output is decoded by the Android decoder, buffer output by FFmpeg
            is DecoderOutputSurface -> AndroidMovieDecoder.getVideoDecoder(context, sourceUri, output, formatListener)
            is DecoderOutputBuffer -> FFmpegVideoDecoder(context, sourceUri, frameListener = output.callback, formatListener = formatListener)
        }

        SdkLogger.debug(
            tag = TAG,
            message = "Select ${decoder::class.java.name} decoder with ${output::class.simpleName} output"
        )

        return decoder
    }
}
