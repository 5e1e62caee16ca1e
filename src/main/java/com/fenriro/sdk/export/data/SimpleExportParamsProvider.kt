/*
 * Produces export settings for exactly one output. It empties and recreates the export directory,
 * then builds a single ExportParams whose effects get a watermark in the bottom-right corner. The
 * generated file name and the given range, music and volume are passed through.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import androidx.core.net.toFile
import com.fenriro.sdk.core.ext.toPx
import com.fenriro.sdk.core.media.MediaFileNameHelper
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.effects.watermark.WatermarkAlignment
import com.fenriro.sdk.ve.effects.watermark.WatermarkBuilder
import com.fenriro.sdk.ve.ext.withWatermark

/**
 * [SimpleExportParamsProvider] provides single video export params with watermark.
 *
 * @property exportDir destination of the export
 * @property mediaFileNameHelper helper for getting export file name
 * @property watermarkBuilder builder for watermark for video
 */
class SimpleExportParamsProvider(
    private val exportDir: Uri,
    private val mediaFileNameHelper: MediaFileNameHelper,
    private val watermarkBuilder: WatermarkBuilder
) : ExportParamsProvider {

    override fun provideExportParams(
        effects: Effects,
        videoRangeList: VideoRangeList,
        musicEffects: List<MusicEffect>,
        videoVolume: Float
    ): List<ExportParams> {
        // toFile only accepts file-scheme Uris and throws otherwise. deleteRecursively then
        // removes whatever a previous export left in the folder before mkdirs recreates it empty.
        val destDir = exportDir.toFile().apply {
            deleteRecursively()
            mkdirs()
        }
        // The result always holds one ExportParams. Its watermark sits bottom-right with a bottom
        // margin of 16, converted by toPx.
        return listOf(ExportParams.Builder()
            .effects(
                effects.withWatermark(
                    watermarkBuilder = watermarkBuilder,
                    alignment = WatermarkAlignment.BottomRight(
                        marginBottomPx = 16.toPx
                    )
                )
            )
            .fileName(mediaFileNameHelper.generateExportName())
            .debugEnabled(true)
            .videoRangeList(videoRangeList)
            .destDir(destDir)
            .musicEffects(musicEffects)
            .volumeVideo(videoVolume)
            .build())
    }
}
