package com.fenriro.sdk.core.media

/**
 * The receiver forms of [asSystemAudioVolume] and [asUserAudioVolume], as most callers write them.
 */
fun Int.asSystemAudioVolume(): Float = asSystemAudioVolume(this)

fun Float.asUserAudioVolume(): Int = asUserAudioVolume(this)
