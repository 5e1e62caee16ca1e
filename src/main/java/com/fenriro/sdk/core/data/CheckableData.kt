/*
 * Pairs a value with a mutable checked flag, which is unchecked by default.
 */
package com.fenriro.sdk.core.data

data class CheckableData<T>(
    val data: T,
    var checked: Boolean = false
)
