package com.fenriro.sdk.ve.processing

import com.fenriro.sdk.core.ext.SdkLogger

import java.io.File

/**
 * Simple proxy class which applies an audio filter graph to a file via ffmpeg
 */
internal class Equalizer(
    private val ffmpeg: FFmpeg
) {
    /**
     * Decode [src] file to raw PCM and apply user [filterGraph] on it
     * and then encode new PCM to file [dest].
     *
     * @param[filterGraph] ffmpeg or libav specific filter graph string
     */
    fun apply(src: File, dest: File, filterGraph: String): Boolean {
        // "-y" overwrites dest without asking, and the output is raw 16-bit little-endian PCM
        // whatever the source codec.
        val cmd = arrayOf(
            "-y",
            "-i", src.absolutePath,
            "-af", filterGraph,
            "-c:a", "pcm_s16le",
            dest.absolutePath
        )

        val process = ffmpeg.execute(cmd)

        // Stderr is drained while ffmpeg runs so its output cannot fill the pipe.
        val errorText = process.errorStream.reader().readText()

        // Blocks the calling thread until ffmpeg exits; only exit code 0 counts as success.
        if (process.waitFor() == 0) {
            return true
        } else {
            SdkLogger.warning(TAG, "ERROR " + errorText)
        }

        return false
    }

    companion object {
        private const val TAG = "Equalizer"
    }
}
