/*
 * Adapts a plain lambda into a LiveData Observer. Equality and hashing follow the wrapped
 * function, so two wrappers around the same lambda match, for example when an observer is looked
 * up for removal.
 */
package com.fenriro.sdk.veui.ui.editor

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

@Suppress("FunctionName")
internal class FunctionObserver(private val function: (value: Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) = function(value)
    override fun equals(other: Any?): Boolean =
        other is Observer<*> && other is FunctionAdapter && functionDelegate == other.functionDelegate

    override fun getFunctionDelegate(): Function<*> = function

    override fun hashCode(): Int = functionDelegate.hashCode()
}
