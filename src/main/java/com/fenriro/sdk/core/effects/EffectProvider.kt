/*
 * A single-method interface whose provide() returns a T, so a lambda can implement it.
 */
package com.fenriro.sdk.core.effects

fun interface EffectProvider<T> {

    fun provide(): T

}
