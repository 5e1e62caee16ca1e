/*
 * Builds one audio file from the editor's video clips, uploads it for speech recognition and turns
 * the loader's transcription response into parsed caption results. getValidationResult checks the
 * clips first, and prepareAudioFile then extracts the audio or reuses a file already in storage.
 * prepareAudioFile records that file in audioFile and the clips in videoRanges on the instance,
 * and upload sends whatever audioFile holds at that moment. A single clip is extracted directly.
 * Several clips are each extracted, or replaced with silence, and then combined, and their
 * per-clip files are deleted afterwards.
 */
package com.fenriro.sdk.veui.data.captions

import android.content.Context
import android.os.SystemClock
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.getFilePath
import com.fenriro.sdk.core.ext.getTitle
import com.fenriro.sdk.core.ext.waitAccessOrNull
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.domain.allSlideshow
import com.fenriro.sdk.ve.domain.isPipApplied
import com.fenriro.sdk.ve.processing.FFmpegAudioProcessor
import com.fenriro.sdk.veui.captions.CaptionsLanguage
import com.fenriro.sdk.veui.data.EditorConfig
import java.io.File
import java.util.UUID

internal class CaptionsProcessor(
    private val context: Context,
    private val audioProcessor: FFmpegAudioProcessor,
    private val loader: CaptionsLoader,
    private val parser: CaptionResultsParser,
    editorConfig: EditorConfig
) {
    companion object {
        const val TAG = "CaptionsProcessor"
        const val CAPTION_FILE_PREFIX = "caption_"
        /**
         * These numbers are passed unchanged to the parser for every successful transcription in
         * transcribe.
         */
        private val PARAMS = CaptionResultsParser.Params(3000, 1000, 32)
        /**
         * Counted against sources made distinct by sourceUri, so three ranges cut from the same
         * video count as one source.
         */
        private const val MAX_UNIQUE_VIDEO_SOURCES = 1
    }

    private val audioParams = FFmpegAudioProcessor.Params(64)
    /**
     * Set by prepareAudioFile and read by upload; it is null until a preparation finds or produces
     * a file.
     */
    private var audioFile: File? = null
    /**
     * Holds the ranges behind audioFile, so prepareAudioFile can tell whether the file on disk
     * still matches the requested clips.
     */
    private val videoRanges = mutableListOf<VideoRecordRange>()
    /**
     * Waiting limit for generated files, at 1.5 times the configured maximum total duration; a
     * maximum of 60000 gives 90000.
     */
    private val maxAudioFileGenerationTimeout = (editorConfig.maxTotalVideoDurationMs * 1.5).toInt()

    /**
     * Validates if it is possible to process captions for specified video clips.
     * Currently Captions processing restricted if specified video clips contain Slideshow or PiP clips.
     */
    fun getValidationResult(
        list: List<VideoRecordRange>,
        supportsMultipleSources: Boolean = false,
    ): CaptionProcessingValidationType {
        // An empty list is rejected before first() below is reached.
        if (list.isEmpty()) {
            return CaptionProcessingValidationType.NOT_AVAILABLE
        }

        if (!supportsMultipleSources) {
            // Example: with supportsMultipleSources false, ranges from two different uris give
            // size 2 and NOT_AVAILABLE; with it true, the same list goes on to the slideshow and
            // PiP check.
            val uniqueVideoRangeSources = list.distinctBy { it.sourceUri }
            if (
                uniqueVideoRangeSources.size > MAX_UNIQUE_VIDEO_SOURCES
                || uniqueVideoRangeSources.first().type.allSlideshow()
            ) {
                return CaptionProcessingValidationType.NOT_AVAILABLE
            }
        }

        // Only this combined check yields the slideshow-or-PiP result; the earlier checks return
        // the plain NOT_AVAILABLE.
        val hasSlideshowOrPip = list.allSlideshow() || list.isPipApplied()
        return if (!hasSlideshowOrPip) {
            CaptionProcessingValidationType.AVAILABLE
        } else {
            CaptionProcessingValidationType.NOT_AVAILABLE_SLIDESHOW_OR_PIP
        }
    }

    /**
     * Thrown by prepareAudioFile only when exactly one range is given and single-source extraction
     * returns null.
     */
    class NoAudioException : IllegalStateException()

    suspend fun prepareAudioFile(
        storage: File,
        newVideoRanges: List<VideoRecordRange>
    ): Boolean {
        val startTimeMs = SystemClock.elapsedRealtime()
        /**
         * The newest caption file on disk becomes the candidate. It is reused only when the ranges
         * stored on this instance equal the new ones.
         */
        audioFile = findLastCreated(storage)
        SdkLogger.debug(TAG, "Prepare audio. Previous = ${audioFile?.absolutePath}")
        audioFile?.takeIf {
            it.exists() && this.videoRanges == newVideoRanges
        }?.let {
            SdkLogger.debug(TAG, "Audio exists")
            return true
        }
        /**
         * The ranges are stored before extraction starts and cleared again when it fails, so the
         * next call with the same ranges does not reuse a stale file found on disk.
         */
        this.videoRanges.clear()
        this.videoRanges.addAll(newVideoRanges)

        audioFile = when {
            // Any count other than one goes to the multi-source path, including zero. With zero
            // ranges no clip file is produced, that path returns null, and the method returns
            // false.
            this.videoRanges.size != 1 -> prepareAudioMultipleSources(storage)
            else -> prepareAudioSingleSource(storage)
                ?: run { this.videoRanges.clear(); throw NoAudioException() }
        }
        /**
         * Reached with null only from the multi-source path, because a single-source null has
         * already thrown.
         */
        if (audioFile == null) this.videoRanges.clear()
        SdkLogger.debug(
            TAG,
            "Prepared audio file = ${audioFile?.absolutePath}, time = ${SystemClock.elapsedRealtime() - startTimeMs}"
        )
        return audioFile != null
    }

    suspend fun upload(language: CaptionsLanguage): CaptionsUploadResult {
        // A missing file is reported as NoSpeechRecognisedError rather than as a separate error,
        // and the file's own name is passed to the loader.
        return audioFile?.let { loader.upload(it, language, it.name) }
            ?: run { SdkLogger.warning(TAG, "Cannot upload: file does not exist!"); CaptionsUploadResult.NoSpeechRecognisedError }
    }

    /**
     * Maps the loader's outcomes one to one; only Success carries parsed data.
     */
    sealed class TranscribeResult {
        data class Success(val resultList: List<CaptionResultsParser.Result>) : TranscribeResult()
        object NoInternetConnection : TranscribeResult()
        object NotFound : TranscribeResult()
        object NoContent : TranscribeResult()
        data class Failure(val throwable: Throwable) : TranscribeResult()
    }

    suspend fun transcribe(location: String): TranscribeResult {
        // Only the Success branch runs the parser, and only Failure is logged as a warning.
        val result = when (val response = loader.transcribe(location)) {
            is LoadCaptionsResult.Success ->
                TranscribeResult.Success(parser.parse(response.response, PARAMS))

            LoadCaptionsResult.NoInternetConnection ->
                TranscribeResult.NoInternetConnection

            LoadCaptionsResult.NotFound ->
                TranscribeResult.NotFound

            LoadCaptionsResult.NoContent ->
                TranscribeResult.NoContent

            is LoadCaptionsResult.Failure -> {
                SdkLogger.warning(TAG, "Error while loading captions!", response.error)
                TranscribeResult.Failure(response.error)
            }
        }

        SdkLogger.debug(TAG, "Transcribed results = $result")
        return result
    }

    private suspend fun prepareAudioSingleSource(storage: File): File? {
        // The caption_ prefix lets findLastCreated locate this file on a later call.
        val tmpFile = File(storage, generateCaptionUploadFileName())

        val sourceRange = videoRanges.first()
        val videoPath = sourceRange.sourceUri.getFilePath(context)
        if (videoPath == null) {
            SdkLogger.warning(TAG, "Cannot extract audio : video file path is not resolved")
            return null
        }
        val videoFile = File(videoPath)
        SdkLogger.debug(
            TAG,
            "Video source file = ${videoFile.absolutePath}, exists = ${videoFile.exists()}, len = ${videoFile.length()}"
        )
        // A false result from extract means extraction could not start, and the method gives up
        // without a silent fallback.
        if (
            audioProcessor.extract(
                tmpFile,
                videoFile.absolutePath,
                sourceRange.toFFmpegRange(),
                audioParams
            ).not()
        ) {
            SdkLogger.warning(TAG, "Cannot start extracting audio from video = $videoPath")
            return null
        }

        // A null result means the extractor succeeded but no readable file appeared within the
        // timeout, which is treated as the video having no audio.
        return tmpFile.waitAccessOrNull(maxAudioFileGenerationTimeout).also {
            if (it == null) {
                SdkLogger.warning(TAG, "Cannot extract audio from video = $videoPath: video has no audio")
            }
        }
    }

    private suspend fun prepareAudioMultipleSources(moviesStorage: File): File? {
        // Collected for the log line only.
        val uris = videoRanges.map { it.sourceUri }
        SdkLogger.debug(TAG, "Prepare audio file by sources = $uris")

        return videoRanges
            .mapNotNull { clip ->
                val title = "${clip.sourceUri.getTitle(context)}_${UUID.randomUUID()}"
                val tmpFile = File(moviesStorage, "$title.m4a")
                val videoFile = clip.sourceUri.getFilePath(context)
                // An unresolved path still yields a clip file, made of silence for the clip's
                // range.
                if (videoFile == null) {
                    // when video file cannot be resolved then generate silent audio for this clip
                    SdkLogger.debug(TAG, "Create silent audio from = ${clip.sourceUri}")
                    if (
                        audioProcessor.createSilentAudio(
                            tmpFile,
                            clip.toFFmpegRange(),
                            audioParams
                        )
                    ) {
                        tmpFile.waitAccessOrNull(maxAudioFileGenerationTimeout)?.absolutePath
                    } else {
                        SdkLogger.warning(TAG, "Cannot create silent audio file for = ${clip.sourceUri}")
                        null
                    }
                } else if (
                    audioProcessor.extract(
                        tmpFile,
                        videoFile,
                        clip.toFFmpegRange(),
                        audioParams
                    )
                    // A clip without an audio track, or with one that cannot be copied, fails to
                    // extract; silence of the clip length is written to the same file instead.
                    || audioProcessor.createSilentAudio(
                        tmpFile,
                        clip.toFFmpegRange(),
                        audioParams
                    )
                ) {
                    // Extraction succeeded but produced no file; silence of the clip length is
                    // written to the same file.
                    val audioFileTmp = tmpFile.waitAccessOrNull(maxAudioFileGenerationTimeout)
                    // Written over the same tmpFile. The result of this call is not checked; the
                    // wait below decides whether the clip is kept.
                    if (audioFileTmp == null) {
                        // when no audio could be extracted from the clip, generate silent audio instead
                        SdkLogger.warning(TAG, "Could not extract audio : create silent audio")
                        audioProcessor.createSilentAudio(
                            tmpFile,
                            clip.toFFmpegRange(),
                            audioParams
                        )
                    }
                    // A clip whose file never appears maps to null and is dropped by mapNotNull,
                    // so it is left out of the combined audio.
                    tmpFile.waitAccessOrNull(maxAudioFileGenerationTimeout)?.absolutePath
                } else {
                    SdkLogger.warning(TAG, "Cannot start extracting audio from video = $videoFile")
                    null
                }
            }
            .ifEmpty {
                SdkLogger.warning(TAG, "Cannot generate audio file from ${videoRanges.size} videos")
                // This is a non-local return, so prepareAudioMultipleSources itself returns null
                // and nothing is combined.
                return null
            }
            .let { files ->
                File(moviesStorage, generateCaptionUploadFileName())
                    .let { combinedFile ->
                        if (audioProcessor.combine(combinedFile, files, audioParams).not()) {
                            SdkLogger.warning(TAG, "Cannot generate caption audio file!")
                            // Leaves only the inner let with null; the deletion in also below
                            // still runs.
                            return@let null
                        }
                        combinedFile.waitAccessOrNull(maxAudioFileGenerationTimeout)
                    }.also {
                        // Per-clip files are deleted whether or not combining succeeded.
                        files.forEach { file ->
                            SdkLogger.debug(TAG, "Delete temporary audio file = $file")
                            File(file).delete()
                        }
                    }
            }
    }

    /**
     * The same prefix and extension are matched by findLastCreated.
     */
    private fun generateCaptionUploadFileName() =
        "${CAPTION_FILE_PREFIX}${UUID.randomUUID()}.m4a"

    private fun VideoRecordRange.toFFmpegRange(): FFmpegAudioProcessor.Range {
        // Example: playFromMs 2000 and playToMs 7500 give Range("2000ms", "5500ms"), a start point
        // followed by a length rather than an end point.
        val durationMs = playToMs - playFromMs
        return FFmpegAudioProcessor.Range("${playFromMs}ms", "${durationMs}ms")
    }

    /**
     * Returns the most recently modified caption file; null comes back when storage is not a
     * readable directory or holds no match.
     */
    private fun findLastCreated(storage: File): File? {
        // listFiles returns null for a path that is not a readable directory, which leads to the
        // null at the end. The prefix test is applied to the whole path string, not just the file
        // name.
        storage.listFiles()?.filter {
            val filePath = it.toString()
            filePath.contains(CAPTION_FILE_PREFIX) && filePath.endsWith("m4a")
        }?.maxByOrNull { it.lastModified() }?.let { return it }

        return null
    }
}
