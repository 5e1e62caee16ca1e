/*
 * Adapts a lambda to a LiveData Observer and passes each changed value to it.
 */
package com.zendedex.spotlight.comment

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class FunctionObserver(private val function: (Any) -> Unit) : Observer<Any>,
    FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun onChanged(o: Any) {
        function.invoke(o)
    }

    /**
     * Equality and hash go by the wrapped function, so two wrappers around the same lambda count
     * as one observer in collections of observers.
     */
    override fun equals(other: Any?): Boolean {
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == (other as FunctionAdapter).functionDelegate
        }
        return false
    }

    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }
}
