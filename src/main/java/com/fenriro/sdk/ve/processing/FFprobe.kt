/*
 * Launches ffprobe from the app's native library dir, or from the fenriro.ffprobe system property,
 * with cmd appended and wrapped failures.
 */
package com.fenriro.sdk.ve.processing

import android.content.Context

import java.io.File
import java.io.IOException

/**
 * Runs ffprobe command.
 */
internal class FFprobe(context: Context) {

    companion object {
        private const val TAG = "FFprobe"

        private const val EXECUTABLE_NAME = "libffprobebnbexec.so"
    }

    private val executablePath = context.applicationInfo.nativeLibraryDir

    fun execute(cmd: Array<String>): Process {
        val execCmd = arrayOf(System.getProperty("fenriro.ffprobe") ?: File(executablePath, EXECUTABLE_NAME).absolutePath, *cmd)
        try {
            // A non-null env array replaces the inherited environment, so the child gets only
            // LD_LIBRARY_PATH.
            return Runtime.getRuntime().exec(execCmd, arrayOf("LD_LIBRARY_PATH=$executablePath"))
        } catch (e: IOException) {
            throw FFmpegException("Error during ffmpeg execution", e)
        }
    }

}
