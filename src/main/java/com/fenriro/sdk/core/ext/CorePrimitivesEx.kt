package com.fenriro.sdk.core.ext

/**
 * Extension that convert Boolean? type to Int type. Useful, when we need
 * to convert any bit flags to Int value.
 * When true is passed it will return 1
 * otherwise return 0
 */
fun Boolean?.intValue(): Int = if (this == true) 1 else 0

/**
 * Return generic type. Useful for using with `when` statement
 * and creating exhaustive `when` checking at a compile time
 */
fun <T> T.getExhaustive(): T = this
