/*
 * Holds the settings for one video export and a builder that assembles them. Callers chain Builder
 * setters in any order, then call build. build throws IllegalArgumentException if effects, the
 * video range list, the file name or the destination directory is unset. Every other field falls
 * back to a default.
 */
package com.fenriro.sdk.export.data

import android.net.Uri
import android.util.Size
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.VideoResolution
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.processing.GifMaker
import java.io.File

/**
 * Immutable snapshot of one export. build never passes fileExt, so every instance made by the
 * Builder keeps the ".mp4" default.
 */
data class ExportParams(
    val resolution: VideoResolution,
    val aspectRatio: AspectRatio,
    val effects: Effects,
    val videoRangeList: VideoRangeList,
    val debugEnabled: Boolean,
    val destDir: File,
    val fileExt: String = ".mp4",
    val fileName: String,
    val volumeVideo: Float,
    val musicEffects: List<MusicEffect>,
    val extraAudioFile: Uri,
    val interactivePreviewParams: GifMaker.Params?,
    val size: Size,
    val useHevcIfPossible: Boolean = true
) {

    /**
     * Each setter mutates this builder and returns it, so calls chain. Because this is a data
     * class, equals and copy also cover its private state.
     */
    data class Builder(
        private var resolution: VideoResolution = VideoResolution.Auto,
        private var debugEnabled: Boolean = false,
        private var effects: Effects? = null,
        private var videoRangeList: VideoRangeList? = null,
        private var fileName: String? = null,
        private var destDir: File? = null,
        private var volumeVideo: Float = 1.0f,
        private var musicEffects: List<MusicEffect> = emptyList(),
        private var extraAudioFile: Uri = Uri.EMPTY,
        private var interactivePreviewParams: GifMaker.Params? = null,
        private var size: Size = Size(0, 0),
        private var useHevcIfPossible: Boolean = true
    ) {
        fun debugEnabled(debugEnabled: Boolean): Builder = apply { this.debugEnabled = debugEnabled }

        fun effects(effects: Effects): Builder = apply { this.effects = effects }

        fun musicEffects(musicEffects: List<MusicEffect>): Builder = apply { this.musicEffects = musicEffects }

        fun videoRangeList(videoRangeList: VideoRangeList): Builder = apply { this.videoRangeList = videoRangeList }

        fun fileName(fileName: String): Builder = apply { this.fileName = fileName }

        fun destDir(destDir: File): Builder = apply { this.destDir = destDir }

        /**
         * Clamps the value to the 0 to 1 range, so 1.5f is stored as 1f and -0.2f as 0f. The
         * parameter name differs, but the value is stored as the video volume.
         */
        fun volumeVideo(volumeAudio: Float) = apply { this.volumeVideo = volumeAudio.coerceIn(0f, 1f) }

        fun extraAudioFile(extraAudioTrack: Uri) = apply { this.extraAudioFile = extraAudioTrack }

        fun interactivePreview(params: GifMaker.Params) = apply { this.interactivePreviewParams = params }

        fun videoResolution(resolution: VideoResolution) = apply { this.resolution = resolution }

        fun size(size: Size) = apply { this.size = size }

        fun useHevcIfPossible(flag: Boolean) = apply { this.useHevcIfPossible = flag }

        /**
         * The aspect ratio has no setter and is always AspectRatio(0.0). An untouched builder
         * gives Auto resolution, volume 1, no music, Uri.EMPTY extra audio, no interactive preview
         * and a 0 by 0 size.
         */
        fun build(): ExportParams {
            return ExportParams(
                resolution = resolution,
                debugEnabled = debugEnabled,
                effects = effects ?: throw IllegalArgumentException("'effects' must be set!"),
                videoRangeList = videoRangeList ?: throw IllegalArgumentException("'videoRanges' must be set!"),
                fileName = fileName ?: throw IllegalArgumentException("'fileName' must be set!"),
                destDir = destDir ?: throw IllegalArgumentException("'destDir' must be set!"),
                volumeVideo = volumeVideo,
                musicEffects = musicEffects,
                aspectRatio = AspectRatio(0.0),
                extraAudioFile = extraAudioFile,
                interactivePreviewParams = interactivePreviewParams,
                size = size,
                useHevcIfPossible = useHevcIfPossible
            )
        }
    }
}
