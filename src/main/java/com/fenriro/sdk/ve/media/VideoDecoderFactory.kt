package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri

/**
 * Creates a VideoDecoder for a source Uri that writes to the given output and reports to the
 * format listener.
 */
interface VideoDecoderFactory {
    fun getVideoDecoder(context: Context, sourceUri: Uri,
                        output: DecoderOutputConfig,
                        formatListener: VideoDecoder.FormatListener
                             ): VideoDecoder
}
