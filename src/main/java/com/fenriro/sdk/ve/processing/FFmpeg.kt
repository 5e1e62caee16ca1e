package com.fenriro.sdk.ve.processing

import android.content.Context

import com.fenriro.sdk.core.ext.SdkLogger

import java.io.File
import java.io.IOException

/**
 * Runs ffmpeg command.
 */
internal class FFmpeg(context: Context) {

    companion object {
        private const val TAG = "FFMPEG"
        private const val EXECUTABLE_NAME = "libffmpegbnbexec.so"
    }

    private val executablePath = context.applicationInfo.nativeLibraryDir

    fun execute(cmd: Array<String>): Process {
        SdkLogger.debug(TAG,"FFmpeg execute cmd: " + cmd.joinToString(" "))
        // The executable ships as a .so in the native library dir so it is installed with the app
        // (the setting fenriro.ffmpeg points at another one);
        // cmd is appended unchanged.
        val execCmd = arrayOf(System.getProperty("fenriro.ffmpeg") ?: File(executablePath, EXECUTABLE_NAME).absolutePath, *cmd)
        try {
            // LD_LIBRARY_PATH lets the binary find its sibling shared libraries; the Process is
            // returned without waiting on it.
            return Runtime.getRuntime().exec(execCmd, arrayOf("LD_LIBRARY_PATH=$executablePath"))
        } catch (e: IOException) {
            throw FFmpegException("Error during ffmpeg execution", e)
        }
    }

}
