package com.fenriro.sdk.core.ext

import android.content.Context
import android.content.res.Resources
import android.media.AudioManager
import android.net.Uri
import android.os.ParcelFileDescriptor
import androidx.core.view.ViewCompat
import java.io.FileNotFoundException

private const val COLUMNS_NUMBER_WRAP_CONTENT = -1
private const val THUMBNAIL_VIEW_SIZE = 120

/**
 * Get a read-only file descriptor
 *
 * @return [ParcelFileDescriptor] for read-only access to the contents in the [Uri]
 * */
fun Context.obtainReadFileDescriptor(uri: Uri): ParcelFileDescriptor? {
    return try {
        contentResolver.openFileDescriptor(uri, "r")
    } catch (e: FileNotFoundException) {
        SdkLogger.warning("CoreContextEx", "obtainReadFileDescriptor", e)
        null
    }
}

/**
 * Returns the resource integer identifier by the given name and type,
 * or null if no resource was found.
 */
fun Context.getResourceByName(name: String, type: String): Int? {
    try {
        val resourceId = resources.getIdentifier(name, type, packageName)
        return if (resourceId != 0) resourceId else null
    } catch (e: Resources.NotFoundException) {
        SdkLogger.warning("CoreContextEx", "Cannot get resource id by name = $type/$name")
        return null
    }
}

/**
 * Returns the music stream volume as a fraction of its maximum
 */
fun Context.getSystemVolumeLevel(): Float {
    val audioManager = this.getSystemService(Context.AUDIO_SERVICE) as AudioManager
    return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)
            .toFloat() / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC)
}

/**
 * Gets number of columns in a grid
 */
fun Context.getColumnsNumber(attr: Int): Int {
    val columnsNumber = getIntFromAttr(attr, COLUMNS_NUMBER_WRAP_CONTENT)
    return if (columnsNumber == COLUMNS_NUMBER_WRAP_CONTENT) {
        resources.configuration.screenWidthDp / THUMBNAIL_VIEW_SIZE
    } else {
        columnsNumber
    }
}

/**
 * Gets int value from style's attribute
 */
fun Context.getIntFromAttr(attribute: Int, defValue: Int): Int {
    val array = obtainStyledAttributes(intArrayOf(attribute))
    val value = array.getInt(0, defValue)
    array.recycle()
    return value
}

/**
 * Returns true if the language in this [Resources] is Left-To-Right (LTR)
 */
val Resources.isLTR: Boolean
    get() = configuration.layoutDirection == ViewCompat.LAYOUT_DIRECTION_LTR

/** The keyboard service, as the sticker search hides the keyboard with it. */
val Context.inputMethodManager: android.view.inputmethod.InputMethodManager?
    get() = getSystemService(android.view.inputmethod.InputMethodManager::class.java)
