/*
 * Exception with no message or cause, signalling that an effect lookup found nothing.
 */
package com.fenriro.sdk.arcloud.data.source

internal class EffectNotFoundException : Exception()
