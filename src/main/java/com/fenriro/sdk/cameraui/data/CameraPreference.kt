/*
 * Persists one boolean, whether the camera faces front, in a private SharedPreferences file,
 * reading and writing it under a single key through the get and put extensions.
 */
package com.fenriro.sdk.cameraui.data

import android.content.Context
import android.content.SharedPreferences

import com.fenriro.sdk.core.ext.get
import com.fenriro.sdk.core.ext.put

class CameraPreference(context: Context) {
    companion object {
        private const val CAMERA_PREFERENCE_FILE_KEY = "CAMERA_PREFERENCE"
        private const val PREFERENCE_FACING = "PREFERENCE_FACING"
    }

    private val sp: SharedPreferences =
        context.getSharedPreferences(CAMERA_PREFERENCE_FILE_KEY, Context.MODE_PRIVATE)

    /**
     * The defValue is passed to the get extension as its fallback.
     */
    fun isFacingFront(defValue: Boolean = false): Boolean =
        sp.get(PREFERENCE_FACING, defValue)

    fun setFacingFront(value: Boolean) {
        sp.put(PREFERENCE_FACING, value)
    }
}
