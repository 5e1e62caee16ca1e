/*
 * Holds a generation task's id, its GenerateStatus and a URL.
 */
package com.fenriro.sdk.audiobrowser.mubert

data class GenerateTrackTask(
    val id: String,
    val status: GenerateStatus,
    val url: String
)
