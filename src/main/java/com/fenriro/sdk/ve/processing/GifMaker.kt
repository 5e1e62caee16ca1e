/*
 * Builds and runs an ffmpeg command that cuts a time window from a video and writes it out as a
 * GIF. Params sets the window, frame rate, width and the optional reverse and palette filters, and
 * make joins them into one filter chain. make starts the process through the injected FFmpeg,
 * waits for it to exit, and logs the elapsed time whether or not the run succeeded.
 */
package com.fenriro.sdk.ve.processing

import android.os.SystemClock
import com.fenriro.sdk.core.ext.SdkLogger
import java.io.File
import java.io.InputStreamReader
import kotlin.ranges.LongRange

/**
 * Generates GIF from a video based on input parameters
 */
class GifMaker internal constructor(private val ffmpeg: FFmpeg) {

    data class Params(
        val destFile: File,
        val sourceVideoRangeMs: LongRange = LongRange(0, 1000L),
        val fps: Int = 15,
        val width: Int = 240,
        val useDithering: Boolean = true,
        val reverse: Boolean = true
    )

    fun make(srcVideoPath: String, params: Params, overwrite: Boolean = false): Boolean {
        SdkLogger.debug(TAG, "Make gif with params: $params")
        /**
         * With sourceVideoRangeMs 500..2000, the command seeks to 500ms and reads 1500ms of input.
         */
        val args = listOfNotNull(
            "-ss",
            "${params.sourceVideoRangeMs.first}ms",
            "-t",
            "${params.sourceVideoRangeMs.last - params.sourceVideoRangeMs.first}ms",
            "-i",
            srcVideoPath,
            "-filter_complex",
            buildString {
                // A height of -1 lets ffmpeg keep the aspect ratio. With the defaults, the chain
                // runs scale, then reverse, then fps=15, then the palette filters, joined by
                // commas.
                append("scale=${params.width}:-1:flags=").append(SCALE_ALGORITHM).append(',')
                if (params.reverse) {
                    append(REVERSE_FILTER).append(',')
                }
                append("fps=").append(params.fps)
                if (params.useDithering) {
                    append(',').append(DITHERING_FILTER)
                }
            },
            if (overwrite) "-y" else "-n",
            params.destFile.absolutePath
        ).toTypedArray()
        var result = false
        //Execute command
        val startTime = SystemClock.elapsedRealtime()
        /**
         * This is read before ffmpeg runs, because afterwards a partial output would look like it
         * was already there.
         */
        val destExisted = params.destFile.exists()
        val process = ffmpeg.execute(args)
        // Stderr is drained while ffmpeg runs so its output cannot fill the pipe.
        val errorText = InputStreamReader(process.errorStream, Charsets.UTF_8).readText()
        /**
         * The exit code is the only success test; the output file is not checked.
         */
        if (process.waitFor() == 0) {
            result = true
        } else {
            SdkLogger.warning(TAG, "ERROR $errorText")
            // A failed run removes the destination so no partial GIF is left behind; a file that
            // was there before and not to be overwritten is kept.
            if (overwrite || !destExisted) params.destFile.delete()
        }
        SdkLogger.debug(TAG, "Gif exported in ${SystemClock.elapsedRealtime() - startTime} ms")
        return result
    }

    companion object {
        private const val TAG = "GifMaker"
        private const val SCALE_ALGORITHM = "lanczos"
        /**
         * One copy of the stream builds a palette, and the other copy is mapped onto it.
         */
        private const val DITHERING_FILTER =
            "split[psrc0][psrc1];[psrc0]palettegen[palette];[psrc1][palette]paletteuse"
        /**
         * A trimmed, reversed copy is played after the original stream.
         */
        private const val REVERSE_FILTER =
            "split[rsrc][rtmp];[rtmp]trim=start_frame=1:end_frame=29,setpts=PTS-STARTPTS,reverse[reversed];[rsrc][reversed]concat"
    }
}
