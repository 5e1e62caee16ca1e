/*
 * Wraps a (Any?) -> Unit lambda as a LiveData Observer whose equality and hash come from the
 * wrapped function, so two wrappers around the same lambda compare equal.
 */
package com.zendedex.spotlight.camera

import androidx.lifecycle.Observer
import kotlin.Function
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapter class to convert a function to a Live Data Observer interface
 */
internal class FunctionObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        if (other is Observer<*>) {
            // An Observer without a function delegate has nothing to compare, so it never equals
            // this one.
            if (other !is FunctionAdapter) {
                return false
            }
            return functionDelegate == other.functionDelegate
        }
        return false
    }

    /**
     * Hashes the same delegate that equals compares, so equal wrappers share a hash.
     */
    override fun hashCode(): Int {
        return functionDelegate.hashCode()
    }

    override fun onChanged(value: Any?) {
        function.invoke(value)
    }
}
