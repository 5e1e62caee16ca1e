/*
 * Declares the callbacks a video decoder uses to report format, source metadata and completed
 * seeks, and to ask for draw parameters.
 */
package com.fenriro.sdk.ve.media

import android.util.Size
import com.fenriro.sdk.ve.data.VideoDrawParams
import kotlin.ranges.LongRange

interface VideoDecoder : MediaDecoder {
    interface FormatListener {
        fun onVideoFormatLoaded(params: DecodeParams) : Unit
        fun onMetaReceived(rangeUs: LongRange, frameRate: Int) : Unit
        fun requestDrawParams(): FormatDrawParams
        fun onSeekPerformed(ptsUs: Long) : Unit

        data class FormatDrawParams(val drawParams: VideoDrawParams, val drawSize: Size)
    }
}
