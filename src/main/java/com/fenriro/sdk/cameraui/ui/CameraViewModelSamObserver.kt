/*
 * Adapts a lambda into a LiveData observer whose equality and hash code follow the wrapped
 * function rather than the wrapper instance.
 */
package com.fenriro.sdk.cameraui.ui

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class CameraViewModelSamObserver<T>(private val function: (T?) -> Unit) :
    Observer<T?>, FunctionAdapter {

    override fun onChanged(value: T?) {
        function.invoke(value)
    }

    /**
     * Any observer that is also a FunctionAdapter matches when its function delegate is equal,
     * whatever its class.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                functionDelegate == other.functionDelegate
    }

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()
}
