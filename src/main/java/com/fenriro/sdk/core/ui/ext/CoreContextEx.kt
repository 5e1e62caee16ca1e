/*
 * Context extensions for reading resources and theme attributes, showing snackbars and top-aligned
 * toasts, and checking runtime permissions. Several helpers chain together: the outer-style
 * readers first resolve a style reference with getResIdFromAttr, then read a dimension or int from
 * that style. The one piece of shared state is the weak reference to the last top toast. Each
 * showTopToast call cancels the previous toast through it before showing a new one, so only the
 * latest stays on screen.
 */
package com.fenriro.sdk.core.ui.ext

import android.Manifest
import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.pm.PackageManager
import android.content.res.Resources
import android.content.res.TypedArray
import android.graphics.Typeface
import android.graphics.drawable.VectorDrawable
import android.os.Build
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.widget.Toast
import androidx.annotation.AttrRes
import androidx.annotation.ColorRes
import androidx.annotation.DimenRes
import androidx.annotation.FontRes
import androidx.annotation.StringRes
import androidx.annotation.StyleRes
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getIntFromAttr
import com.fenriro.sdk.core.ui.R
import com.google.android.material.snackbar.Snackbar
import java.lang.ref.WeakReference

val Context.layoutInflater: LayoutInflater
    get() = LayoutInflater.from(this)

/**
 * getDimensionPixelSize rounds to whole pixels and makes any non-zero size at least one pixel,
 * unlike dimen below, which returns the raw float.
 */
fun Context.dimenPx(@DimenRes res: Int): Int = resources.getDimensionPixelSize(res)

fun Context.color(@ColorRes res: Int): Int {
    return ContextCompat.getColor(this, res)
}

fun Context.fontOrNull(@FontRes font: Int): Typeface? {
    return try {
        // A missing font resource is logged and turned into null rather than thrown, so callers
        // must handle a null Typeface.
        ResourcesCompat.getFont(this, font)
    } catch (cause: Resources.NotFoundException) {
        SdkLogger.warning(
            TAG,
            "Cannot get font resource",
            cause
        )

        null
    }
}

/**
 * Shows a [Snackbar] (with default styles)
 */
fun showSnackbar(view: View, text: CharSequence, duration: Int = Snackbar.LENGTH_SHORT): Snackbar {
    // Only this overload returns the shown Snackbar, so a caller can dismiss it or add callbacks
    // later.
    return Snackbar.make(view, text, duration).apply {
        setBackgroundTint(
            ContextCompat.getColor(context, R.color.surfaceDark)
        )
        show()
    }
}

/**
 * Shows a [Snackbar] (with default styles) above specified [anchorView]
 */
fun showSnackbar(view: View, anchorView: View, text: CharSequence, duration: Int = Snackbar.LENGTH_SHORT) {
    Snackbar.make(view, text, duration).apply {
        setBackgroundTint(
            ContextCompat.getColor(context, R.color.surfaceDark)
        )
        // The anchor makes the snackbar appear above that view instead of at the bottom of the
        // parent.
        setAnchorView(anchorView)
        show()
    }
}

/**
 * Shows a [Snackbar] (with default styles)
 */
fun showSnackbar(view: View, @StringRes resId: Int, duration: Int = Snackbar.LENGTH_SHORT) {
    Snackbar.make(view, resId, duration).apply {
        setBackgroundTint(
            ContextCompat.getColor(context, R.color.surfaceDark)
        )
        show()
    }
}

/**
 * Shows a [Snackbar] above [anchorView] (with default styles)
 */
fun showSnackbar(dialog: Dialog?, anchorView: View, message: String) {
    // Does nothing when the dialog, its window or its decor view is null.
    dialog?.window?.decorView?.let {
        showSnackbar(it, anchorView, message)
    }
}

/**
 * Holds the last top toast so the next showTopToast can cancel it. The weak reference lets a
 * finished toast be garbage collected.
 */
private var currentTopToast: WeakReference<Toast>? = null

fun Context.showTopToast(@StringRes textResId: Int, topOffsetPx: Int = 0) {
    val text = getString(textResId)
    showTopToast(text, topOffsetPx)
}

fun Context.showTopToast(text: String, topOffsetPx: Int = 0) {
    val toast = makeTopToast(text, topOffsetPx)
    // Cancelling before replacing the reference stops top toasts from queuing one after another.
    currentTopToast?.get()?.cancel()
    currentTopToast = WeakReference(toast)

    toast.show()
}

private fun Context.makeTopToast(text: String, topOffsetPx: Int = 0): Toast {
    // The caller's offset is added to the margin resource. For example, topOffsetPx 20 with a
    // margin of 16 px places the toast 36 px below the top.
    val topToastOffsetY = topOffsetPx + dimenPx(R.dimen.top_toast_margin)
    return Toast.makeText(this, text, Toast.LENGTH_SHORT).apply {
        setGravity(Gravity.TOP, 0, topToastOffsetY)
    }
}

/**
 * Returns true only when every permission is granted, so an empty array yields true.
 */
fun Context.permissionsGranted(permissions: Array<String>): Boolean =
    !permissions.map { ContextCompat.checkSelfPermission(this, it) == PackageManager.PERMISSION_GRANTED }
        .contains(false)

/*
* Since Android 13, in addition to storage permissions, use media permissions to access media files
 */
val permissionsAllMediaStorage: Array<String> = buildList {
    // From API 33 the media permissions replace READ_EXTERNAL_STORAGE. The list is built once,
    // when the file's properties are first initialized.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        add(Manifest.permission.READ_MEDIA_IMAGES)
        add(Manifest.permission.READ_MEDIA_VIDEO)
    } else {
        add(READ_EXTERNAL_STORAGE)
    }

    // ACCESS_MEDIA_LOCATION is added from API 29, since the check is greater than P (API 28).
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        add(Manifest.permission.ACCESS_MEDIA_LOCATION)
    }
}.toTypedArray()

/*
* Permissions to access images only
 */
val permissionsImageStorage: Array<String> = buildList {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        add(Manifest.permission.READ_MEDIA_IMAGES)
    } else {
        add(READ_EXTERNAL_STORAGE)
    }

    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
        add(Manifest.permission.ACCESS_MEDIA_LOCATION)
    }
}.toTypedArray()

/**
 * Returns true if any single permission needs a rationale. An empty array yields false.
 */
fun Activity.shouldShowRequestPermissionsRationale(permissions: Array<String>): Boolean =
    permissions
        .map { shouldShowRequestPermissionRationale(it) }
        .contains(true)

val permissionsForCamera: Array<String> = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)

fun Context.permissionGranted(permission: String): Boolean {
    return ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
}

fun Context.getDrawableResourceByName(name: String): Int? {
    return try {
        // getIdentifier returns 0 when no drawable has that name, and that is mapped to null.
        val resourceId = resources.getIdentifier(name, "drawable", packageName)
        if (resourceId == 0) null else resourceId
    } catch (e: Resources.NotFoundException) {
        SdkLogger.warning(TAG, "Cannot get drawable resource id by name = $name")
        null
    }
}

fun Context.getResIdFromAttr(@AttrRes attr: Int): Int {
    val value = TypedValue()
    // resolveRefs is true, so references are followed to the final value. resourceId stays 0 when
    // the attribute is not set or holds no resource reference.
    theme.resolveAttribute(attr, value, true)
    return value.resourceId
}

fun Context.getFloatFromAttr(@AttrRes attribute: Int, defValue: Float): Float {
    val array: TypedArray = obtainStyledAttributes(intArrayOf(attribute))
    // Index 0 is the only attribute requested.
    val floatAttrValue = array.getFloat(0, defValue)
    // The TypedArray is recycled after its value is copied out, because it must not be read after
    // recycle.
    array.recycle()
    return floatAttrValue
}

/***
 * Determines the dimension attribute value of the style by the attribute ID.
 * ***/
fun Context.getDimensionFromStyle(@StyleRes style: Int, @AttrRes attr: Int, defValue: Int): Int {
    // Reads the attribute from the given style; defValue is returned when that style lacks
    // the attribute.
    val array: TypedArray = obtainStyledAttributes(style, intArrayOf(attr))
    val dimenValue = array.getDimensionPixelSize(0, defValue)
    array.recycle()
    return dimenValue
}

/*** Retrieves the attribute of the style by reference, then retrieves the dimension from this style. ***/
fun Context.getDimensionFromOuterStyle(styleResAttr: Int, dimenAttr: Int, defValue: Int): Int {
    val styleRes = getResIdFromAttr(styleResAttr)
    return getDimensionFromStyle(styleRes, dimenAttr, defValue)
}

/*** Retrieves the attribute of the style by reference, then retrieves the int attribute from this style. ***/
fun Context.getIntFromOuterStyle(styleResAttr: Int, intAttr: Int, defValue: Int): Int {
    val styleRes = getResIdFromAttr(styleResAttr)
    // Wrapping the context with the style as its theme lets getIntFromAttr read the attribute from
    // that style, with defValue as fallback.
    return ContextThemeWrapper(this, styleRes).getIntFromAttr(intAttr, defValue)
}

fun Context.dimen(resId: Int) = resources.getDimension(resId)

fun Context.drawable(resId: Int) = ContextCompat.getDrawable(this, resId)

fun Context.getVectorDrawable(res: Int): VectorDrawable? = drawable(res) as? VectorDrawable

fun Context.navigationBarHeightPx(): Int {
    // This looks up the framework's own dimen by name, and a non-positive id yields a height of 0.
    val resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    return if (resourceId > 0) {
        resources.getDimensionPixelSize(resourceId)
    } else {
        0
    }
}

fun Context.getBooleanFromAttr(
    @AttrRes idRes: Int,
): Boolean {
    val value = TypedValue()
    theme.resolveAttribute(idRes, value, true)
    // Any non-zero data counts as true, so an unresolved attribute, which leaves data at 0, reads
    // as false.
    return value.data != 0
}

private const val TAG = "CoreContextEx"
