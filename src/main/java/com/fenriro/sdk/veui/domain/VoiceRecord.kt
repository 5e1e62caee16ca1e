/*
 * Holds the id, start and stop positions in ms, and file path of one voice recording.
 */
package com.fenriro.sdk.veui.domain

import android.os.ParcelUuid

internal data class VoiceRecord(
    val id: ParcelUuid,
    val startPositionMs: Long,
    val stopPositionMs: Long,
    val voiceRecordingFilepath: String
)
