/*
 * Context and Activity helpers that resolve drawables and theme attributes, build resource Uris,
 * open the app's settings screen, read an image's displayed size, and fetch the input method
 * manager or an EditorUtilityManager from Koin. Failures in the drawable, Uri, image-size and Koin
 * lookups become null, an empty Uri or a zero size instead of exceptions.
 */
package com.fenriro.sdk.core.ext

import android.app.Activity
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.res.Resources
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.net.Uri
import android.provider.Settings
import android.util.Log
import android.util.Size
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager

import androidx.annotation.AnyRes
import androidx.annotation.AttrRes
import androidx.annotation.DrawableRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.exifinterface.media.ExifInterface

import com.fenriro.sdk.core.EditorUtilityManager

import org.koin.android.ext.android.getKoin
import org.koin.core.annotation.KoinInternalApi
import org.koin.core.error.InstanceCreationException

private const val TAG = "ContextEx"

fun Context.getDrawableOrNull(@DrawableRes resId: Int): Drawable? = try {
    ContextCompat.getDrawable(this, resId)
} catch (exception: Resources.NotFoundException) {
    SdkLogger.warning(TAG, "getDrawableOrNull", throwable = exception)
    null
}

/**
 * The result of resolveAttribute is ignored, so an unresolved attribute yields the default
 * resourceId of 0.
 */
fun Context.getResIdFromThemeAttribute(@AttrRes attrResId: Int): Int = TypedValue().let { value ->
    theme.resolveAttribute(attrResId, value, true)
    value.resourceId
}

/**
 * The Uri uses the android.resource scheme, the id's package as authority and its type and entry
 * names as the path; an unknown id gives Uri.EMPTY.
 */
fun Context.buildResourceUri(@AnyRes resourceId: Int) = try {
    Uri.Builder()
        .scheme(ContentResolver.SCHEME_ANDROID_RESOURCE)
        .authority(resources.getResourcePackageName(resourceId))
        .appendPath(resources.getResourceTypeName(resourceId))
        .appendPath(resources.getResourceEntryName(resourceId))
        .build()
} catch (exception: Resources.NotFoundException) {
    SdkLogger.warning(TAG, "buildResourceUri", throwable = exception)
    Uri.EMPTY
}

fun Activity.startApplicationSettings() {
    val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
    val uri = Uri.fromParts("package", packageName, null)
    intent.data = uri
    startActivity(intent)
}

fun Activity.getImageSize(imageUri: Uri): Size {
    return try {
        // Only bounds are decoded, so no pixels are allocated and outWidth and outHeight carry the
        // size.
        val options = BitmapFactory.Options().apply {
            inJustDecodeBounds = true
        }
        val inputStream = contentResolver.openInputStream(imageUri)
        // The first stream is consumed and closed reading EXIF orientation, so a second stream is
        // opened below for the bounds.
        val ei = inputStream?.use { ExifInterface(it) }
        val orientation = ei?.getAttributeInt(
            ExifInterface.TAG_ORIENTATION,
            ExifInterface.ORIENTATION_UNDEFINED
        ) ?: 0

        contentResolver.openInputStream(imageUri).use {
            BitmapFactory.decodeStream(
                it,
                null,
                options
            )
        }

        // A dimension of -1 means the stream could not be decoded as an image.
        if (options.outWidth == -1 || options.outHeight == -1) {
            Size(0, 0)
        } else {
            // A 90 or 270 degree rotation swaps the sides, so a stored 4000x3000 image reports
            // 3000x4000.
            if (orientation == ExifInterface.ORIENTATION_ROTATE_90 || orientation == ExifInterface.ORIENTATION_ROTATE_270) {
                Size(options.outHeight, options.outWidth)
            } else {
                Size(options.outWidth, options.outHeight)
            }
        }
    } catch (e: Exception) {
        Size(0, 0)
    }
}

fun Context.getInputMethodManager(): InputMethodManager {
    return getSystemService(AppCompatActivity.INPUT_METHOD_SERVICE) as InputMethodManager
}

@OptIn(KoinInternalApi::class)
fun AppCompatActivity.getFenriroUtilityManager(): EditorUtilityManager? = try {
    // Null when no EditorUtilityManager is registered in the root scope; a failing factory is
    // logged and also gives null.
    getKoin().scopeRegistry.rootScope.getOrNull()
} catch (e: InstanceCreationException) {
    Log.w("Koin", "UtilityManager does not exist!", e)
    null
}
