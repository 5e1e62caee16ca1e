package com.fenriro.sdk.core.data

import android.annotation.SuppressLint
import android.os.Build
import android.os.FileObserver

import java.io.File

/**
 * Picks the FileObserver constructor that fits the running Android version.
 */
object FileObserverFactory {

    /** 
     * Static check for choose, which API to use. Android Q file observer should use file object. For 
     * lower Android version user file path.
     * */
    @SuppressLint("ObsoleteSdkInt")
    fun createInstance(
        file: File, 
        mask: Int, 
        callback: (event: Int, path: String?) -> Unit
    ): FileObserver {

        // The File constructor exists from Android Q; older versions accept only a path string.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            //use File constructor for android Q
            object : FileObserver(file, mask) {
                override fun onEvent(event: Int, path: String?) {
                    // Events arrive on the observer's own thread, not on the caller's thread.
                    callback(event, path)
                }
            }
        } else {
            //use String constructor
            object : FileObserver(
                file.absolutePath,
                mask
            ) {
                override fun onEvent(event: Int, path: String?) {
                    callback(event, path)
                }
            }
        }
    }
}
