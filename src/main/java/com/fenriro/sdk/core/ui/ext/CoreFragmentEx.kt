package com.fenriro.sdk.core.ui.ext

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle

import com.fenriro.sdk.core.ext.SdkLogger

// can return null
inline fun <reified T> Fragment.getCallbackOrNull(): T? = when {
    // The parent fragment is checked before the host, so a nesting fragment that implements T
    // takes priority over the activity.
    parentFragment is T -> parentFragment as T
    context is T -> context as T
    // This branch is reached only when the context is not T; a null context means the fragment is
    // detached.
    context == null -> {
        SdkLogger.error(this.javaClass.simpleName, "Fragment not attached to host")
        null
    }
    else -> {
        SdkLogger.error(this.javaClass.simpleName, "Can not get ${T::class.java.simpleName} callback")
        null
    }
}

/**
 * Runs [block] only if the fragment is at least started, otherwise does nothing.
 *
 * @param block The block to execute.
 */
fun Fragment.whenStarted(block: () -> Unit) {
    if (this.lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
        block()
    }
}
