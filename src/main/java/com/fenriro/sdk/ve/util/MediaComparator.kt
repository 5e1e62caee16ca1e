/*
 * Compares two media files with FFmpeg's ssim filter, which writes per-frame SSIM statistics to a
 * temporary file in the cache directory. The "All" value of each line is read and averaged, and
 * the files count as the same when that average is at least 0.89. A nonzero FFmpeg exit code gives
 * null instead of a verdict.
 */
package com.fenriro.sdk.ve.util

import android.content.Context
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.processing.FFmpeg
import java.io.File

internal class MediaComparator(
    private val ffmpeg: FFmpeg,
    private val context: Context
) {
    fun isMediaTheSame(
        main: File,
        ref: File
    ): Boolean? {
        val tmpFile = createTmpResultFile(context)

        // Per-frame SSIM statistics are written to the temporary file
        val process = ffmpeg.execute(
            arrayOf(
                "-hide_banner",
                "-i",
                main.absolutePath,
                "-i",
                ref.absolutePath,
                "-filter_complex",
                "ssim=f=${tmpFile.absolutePath}",
                "-f",
                "null",
                "-"
            )
        )

        // stderr is read to the end before waiting, and kept for the warning log on failure.
        val errorText = process.errorStream.bufferedReader().readText()

        val scriptResult: Int = process.waitFor()

        if (scriptResult != 0) {
            SdkLogger.warning(TAG, "isMediaTheSame = $errorText")
            return null
        }

        val result = getResult(tmpFile)

        SdkLogger.debug(TAG, "Diff for ${main.absolutePath} && ${ref.absolutePath}: $result")
        tmpFile.delete()
        return result >= MAX_DIFF_COEFFICIENT
    }

    /**
     * The name comes from the current time in milliseconds, and an existing file with that name is
     * replaced by an empty one.
     */
    private fun createTmpResultFile(context: Context): File = File(context.cacheDir, "${System.currentTimeMillis()}.txt")
        .apply {
            if (exists()) {
                delete()
            }
            createNewFile()
        }

    private fun getResult(data: File) = data
        .inputStream()
        .bufferedReader()
        .useLines { sequence -> sequence.map {
            // A line with no match counts as 0.0 and pulls the average down; with no lines,
            // average() is NaN, and NaN >= 0.89 is false.
            getSsimAllValue(it)
        }.toList().average()}

    private fun getSsimAllValue(text: String): Double {
        return SSIM_ALL_VALUE_REGEX.find(text)?.value?.toDoubleOrNull() ?: 0.0
    }

    companion object {
        private const val TAG = "MediaComparator"
        /**
         * The lookbehind keeps only the number after "All:", so "All:0.954321 (13.4)" yields
         * 0.954321.
         */
        private val SSIM_ALL_VALUE_REGEX = "(?<=All:)[0-9]\\.[0-9]+".toRegex()

        private const val MAX_DIFF_COEFFICIENT = 0.89
    }
}
