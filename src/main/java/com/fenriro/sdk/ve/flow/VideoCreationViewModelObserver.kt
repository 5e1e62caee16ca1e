/*
 * Adapts a lambda into a LiveData Observer and forwards each change to it.
 */
package com.fenriro.sdk.ve.flow

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class VideoCreationViewModelObserver<T>(
    private val function: (T?) -> Unit
) : Observer<T>, FunctionAdapter {

    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(value: T) = function(value)

    /**
     * Equality and hash follow the wrapped function, so two wrappers of one lambda compare equal.
     */
    override fun equals(other: Any?): Boolean {
        if (other !is Observer<*> || other !is FunctionAdapter) return false

        return functionDelegate == other.functionDelegate
    }

    override fun hashCode(): Int = functionDelegate.hashCode()
}
