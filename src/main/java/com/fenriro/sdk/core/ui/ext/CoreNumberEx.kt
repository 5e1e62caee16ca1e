/*
 * Lets a nullable Int be read as a plain Int, with null read as 0.
 */
package com.fenriro.sdk.core.ui.ext

fun Int?.orZero(): Int = this ?: 0
