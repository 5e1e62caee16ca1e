package com.fenriro.sdk.ve.processing

import com.fenriro.sdk.core.ext.SdkLogger

import java.io.File

/**
 * This class implements high-level logic of FFmpeg audio processing usage
 */
internal class FFmpegAudioProcessor(private val ffmpeg: FFmpeg) {

    companion object {
        private const val TAG = "ExtractAudioProcessor"
    }

    data class Params(
        val bitrateKbs: Int = 64
    )

    data class Range(
        val start: String,
        val duration: String
    )

    /**
     * Combine list of the audio files from [audioSourcePaths] list
     * in the file at the path [destFile].
     * [params] audio parameters which describes output audio file.
     */
    fun combine(
        destFile: File,
        audioSourcePaths: List<String>,
        params: Params
    ): Boolean {
        val cmd = ArrayList<String>()

        val count = audioSourcePaths.size
        for (path in audioSourcePaths) {
            cmd.add("-i")
            cmd.add(path)
        }

        /**
         * Builds one input label per source, e.g. three files give
         * "[0:a][1:a][2:a]concat=n=3:v=0:a=1".
         */
        val set = audioSourcePaths.mapIndexed { index, _ -> "[$index:a]" }.joinToString("")
        cmd.add("-filter_complex")
        cmd.add(
            "$set" + "concat=n=$count:v=0:a=1"
        )

        cmd.add("-ab")
        cmd.add("${params.bitrateKbs}k")

        cmd.add(destFile.absolutePath)

        try {
            return executeToEnd(cmd.toTypedArray(), "Cannot combine audio files")
        } catch (e: FFmpegException) {
            SdkLogger.warning(TAG, "Cannot combine audio files", e)
            return false
        }
    }

    /**
     * Create and store silence audio file at the path [audioDest]
     * with the parameters [params] and with the defined [range].
     */
    fun createSilentAudio(
        audioDest: File,
        range: Range,
        params: Params
    ): Boolean {
        // Silence is generated at 48000 Hz with length range.duration; range.start is ignored
        // here. "-y" writes it over a file that a failed extraction left at the same path.
        val cmd = arrayOf(
            "-y",
            "-f", "lavfi",
            "-i", "anullsrc=sample_rate=48000",
            "-t", range.duration,
            "-ab", "${params.bitrateKbs}k",
            audioDest.absolutePath
        )

        try {
            return executeToEnd(cmd, "Cannot create silence audio file")
        } catch (e: FFmpegException) {
            SdkLogger.warning(TAG, "Cannot create silence audio file", e)
            return false
        }
    }

    /**
     * Extract audio track from the video file defined at [videoFilePath].
     * The extracted audio will be stored in file defined at [audioDest].
     * [params] describe the output audio params.
     * [range] is used to setup which part of the audio should be extracted
     * and define the output file length.
     */
    fun extract(
        audioDest: File,
        videoFilePath: String,
        range: Range,
        params: Params
    ): Boolean {
        // "-c copy" copies the stream, so "-ab" has no effect on the output bitrate.
        val cmd = arrayOf(
            "-i", videoFilePath,
            "-ss", range.start,
            "-t", range.duration,
            "-map", "0:a",
            "-ab", "${params.bitrateKbs}k",
            "-c", "copy",
            audioDest.absolutePath
        )

        try {
            return executeToEnd(cmd, "Cannot extract audio file")
        } catch (e: FFmpegException) {
            SdkLogger.warning(TAG, "Cannot extract audio file", e)
            return false
        }
    }

    /**
     * Runs ffmpeg with [cmd] to its end. Stderr is drained while it runs so its output cannot fill
     * the pipe; only exit code 0 counts as success, and the output file is complete by then.
     */
    private fun executeToEnd(cmd: Array<String>, failureMessage: String): Boolean {
        val process = ffmpeg.execute(cmd)

        val errorText = process.errorStream.reader().readText()
        if (process.waitFor() == 0) {
            return true
        }
        SdkLogger.warning(TAG, "$failureMessage: $errorText")
        return false
    }

}
