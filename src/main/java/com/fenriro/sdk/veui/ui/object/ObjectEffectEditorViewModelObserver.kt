/*
 * Wraps a plain function as a LiveData Observer whose onChanged simply calls that function.
 * Through FunctionAdapter, instances compare equal and hash alike by their wrapped function rather
 * than by the wrapper's identity.
 */
package com.fenriro.sdk.veui.ui.`object`

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Observer adapter around a function; equality is defined by the wrapped function.
 */
private class ObjectEffectEditorViewModelObserver<T>(
    private val function: (T) -> Unit
) : Observer<T>, FunctionAdapter {
    override fun onChanged(value: T) {
        function(value)
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter counts as equal when its function delegate
        // matches; every other object is unequal.
        if (other is Observer<*> && other is FunctionAdapter) {
            return getFunctionDelegate() == other.getFunctionDelegate()
        }
        return false
    }

    override fun hashCode(): Int = getFunctionDelegate().hashCode()
}
