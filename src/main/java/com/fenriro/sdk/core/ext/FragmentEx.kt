package com.fenriro.sdk.core.ext

import androidx.fragment.app.Fragment

/**
 * Height of the system status bar in pixels, or 0 where the system defines none.
 */
fun Fragment.getSystemStatusBarHeight(): Int {
    val resourceId = resources.getIdentifier("status_bar_height", "dimen", "android")
    return if (resourceId > 0) resources.getDimensionPixelSize(resourceId) else 0
}

@JvmName("getSystemStatusBarHeightOf")
fun getSystemStatusBarHeight(fragment: Fragment): Int = fragment.getSystemStatusBarHeight()

/**
 * The enclosing fragment, else the host activity, that implements [callbackClass]; null when
 * neither does.
 */
fun <T> Fragment.getCallback(callbackClass: Class<T>): T? = when {
    callbackClass.isInstance(parentFragment) -> callbackClass.cast(parentFragment)
    callbackClass.isInstance(activity) -> callbackClass.cast(activity)
    else -> null
}
