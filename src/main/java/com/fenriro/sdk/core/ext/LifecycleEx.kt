package com.fenriro.sdk.core.ext

import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.findViewTreeLifecycleOwner

/**
 * Execute lambda when fragment state is in given state or above.
 */
fun Fragment.whenStateAtLeast(state: Lifecycle.State, block: () -> Unit) {
    // Checking view first avoids viewLifecycleOwner throwing when the fragment has no view.
    if (view != null && viewLifecycleOwner.lifecycle.currentState.isAtLeast(state)) {
        block.invoke()
    }
}

/**
 * Execute lambda when view state is in given state or above.
 */
fun View.whenStateAtLeast(state: Lifecycle.State, block: () -> Unit) {
    // A view with no lifecycle owner in its tree never runs the block.
    takeIf { it.findViewTreeLifecycleOwner()?.lifecycle?.currentState?.isAtLeast(state) == true }
        ?.let { block.invoke() }
}
