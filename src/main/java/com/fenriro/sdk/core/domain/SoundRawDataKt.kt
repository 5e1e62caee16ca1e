@file:JvmName("SoundRawDataKt")

package com.fenriro.sdk.core.domain

/**
 * Log tag shared by sound data logging.
 */
const val TAG_SOUND_RAW = "SoundRawData"
