package com.fenriro.sdk.core.ext

fun <T : Comparable<T>> min(a: T, b: T): T = if (a <= b) a else b

fun <T : Comparable<T>> max(a: T, b: T): T = if (a >= b) a else b
