/*
 * Reads an audio Uri's duration in milliseconds and, suspending, its raw sound data.
 */
package com.fenriro.sdk.core.domain

import android.net.Uri

interface MusicDataExtractor {
    fun extractDurationMs(uri: Uri): Long
    suspend fun extractRawData(uri: Uri, reduce: Boolean): SoundRawData?
}
