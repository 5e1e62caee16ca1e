/*
 * Holds the inputs for one export task: video ranges, effects, music, volume, cover settings,
 * aspect and an optional exact resolution. coverUri, additionalExportData and doOnStart are var,
 * so they can be set after construction, and releasePlayerOnStart defaults to true.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import android.os.Parcelable
import android.util.Size

import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect

data class ExportTaskParams(
    val videoRanges: VideoRangeList,
    val effects: Effects,
    val musicEffects: List<MusicEffect>,
    val videoVolume: Float,
    var coverUri: Uri = Uri.EMPTY,
    val coverFrameSize: Size,
    val aspect: AspectRatio,
    val videoResolution: VideoResolution.Exact? = null,
    var additionalExportData: Parcelable? = null,
    var doOnStart: (() -> Unit)? = null,
    val releasePlayerOnStart : Boolean = true
)
