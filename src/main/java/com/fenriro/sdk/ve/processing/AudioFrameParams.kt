/*
 * Pairs a decode worker's uuid with one audio samples holder delivered through its frame callback.
 */
package com.fenriro.sdk.ve.processing

import android.os.ParcelUuid
import com.fenriro.sdk.core.media.AudioSamplesHolder

data class AudioFrameParams(
    val uuid: ParcelUuid,
    val data: AudioSamplesHolder
)
