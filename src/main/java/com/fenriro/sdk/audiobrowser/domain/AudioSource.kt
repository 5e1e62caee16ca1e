package com.fenriro.sdk.audiobrowser.domain

import android.net.Uri
import android.os.Parcelable
import com.fenriro.sdk.core.data.TrackDataValidationResult
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so a track can be passed through Bundles and Intents. Defaults of 0 for fromMs and
 * toMs and empty lists apply when those values are not given.
 */
@Parcelize
data class AudioSource(
    val id: String,
    val title: String,
    val uri: Uri,
    val durationMs: Long,
    val subtitle: String? = null,
    val imageUrl: String? = null,
    val isFavorite: Boolean,
    val trackSource: TrackSource,
    val fromMs: Long = 0L,
    val toMs: Long = 0L,
    val sourceUrl: String = "",
    val artistId: Int? = null,
    val moods: List<Int> = emptyList(),
    val styles: List<Int> = emptyList(),
    val genres: List<Int> = emptyList(),
    val validationResult: TrackDataValidationResult? = null,
) : Parcelable
