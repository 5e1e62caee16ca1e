/*
 * Wraps a (Long?) -> Unit as an Observer whose equality and hash follow the wrapped function, so
 * two wrappers around one function count as the same observer.
 */
package com.fenriro.sdk.veui.ui.trimmer

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

private class ObserverFunctionAdapter(
    private val function: (Long?) -> Unit,
) : Observer<Long?>, FunctionAdapter {
    override fun onChanged(value: Long?) {
        function(value)
    }

    override fun equals(other: Any?): Boolean {
        // Any Observer that is also a FunctionAdapter matches when its delegate equals this
        // function.
        if (other is Observer<*> && other is FunctionAdapter) {
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    override fun getFunctionDelegate(): Function<*> = function
    override fun hashCode(): Int = function.hashCode()
}
