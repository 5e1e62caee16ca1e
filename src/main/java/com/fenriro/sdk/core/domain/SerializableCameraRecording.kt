/*
 * Holds one recorded clip's source string, effect names, source type, audio flags and extra audio
 * Uri.
 */
package com.fenriro.sdk.core.domain

import android.net.Uri

data class SerializableCameraRecording(
    val uri: String,
    val effects: List<String>,
    val pipApplied: Boolean,
    val type: VideoSourceType,
    val containsAudio: Boolean,
    val additionalAudioSourceUri: Uri
)
