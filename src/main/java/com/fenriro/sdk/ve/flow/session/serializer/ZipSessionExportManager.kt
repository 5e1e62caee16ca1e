/*
 * Exports a draft's session into a zip archive and imports such an archive into a newly created
 * draft. In both directions the target draft is made current in the draft manager, the serializer
 * or deserializer runs, and the previously current draft is restored in a finally block, so
 * restoration happens even when the work fails. Serialization streams each named entry into a
 * ZipOutputStream through a callback, while deserialization looks entries up by path in a ZipFile.
 * Failures during reading or writing are returned as a failed Result rather than thrown.
 */
package com.fenriro.sdk.ve.flow.session.serializer

import android.content.Context
import android.os.Bundle
import com.fenriro.sdk.arcloud.data.source.ArEffectsRepository
import com.fenriro.sdk.cameraui.data.session.CameraSessionHelper
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DraftManager
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.session.SessionExportManager
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.session.SessionProvider
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import kotlinx.coroutines.runBlocking
import java.io.File
import java.util.zip.ZipEntry
import java.util.zip.ZipFile
import java.util.zip.ZipOutputStream

/**
 * Export and import session using internal [SessionSerializer] and [SessionDeserializer] implementations
 */
class ZipSessionExportManager(
    private val context: Context,
    private val draftManager: DraftManager,
    private val cameraSessionHelper: CameraSessionHelper,
    private val editorSessionHelper: EditorSessionHelper,

    private val sessionProviders: List<SessionProvider<*>>,
    private val editorEffects: EditorEffects,

    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val aspectRatioProvider: AspectRatioProvider,

    private val arEffectsRepository: ArEffectsRepository,
    private val trackValidator: TrackDataValidator,
    private val videoValidator: MediaDataGalleryValidator,
    private val colorProvider: TextOnVideoColorProvider

    ) : SessionExportManager {

    override fun export(draft: Draft, dest: File?, extras: Bundle): Result<File> {
        // Without a destination, the archive goes to the cache directory and is named after the
        // draft's creation timestamp, for example 12345.zip. An existing file is deleted and
        // recreated, so every export starts from an empty file.
        val zipFile = (dest ?: File(context.cacheDir, "${draft.creationTimestampMs}.zip")).apply {
            if (exists()) {
                delete()
            }
            createNewFile()
        }

        // Captured before switching drafts so that the finally block can restore it.
        val currentDraft = draftManager.draftFlow.value
        // The session helpers read state from the current draft, so the exported draft must be
        // made current before serializing; the previous draft is kept even when empty, as it is
        // restored after.
        draftManager.setCurrentDraft(draft, cleanPreviousIfEmpty = false, extras = extras)
        // Only the zip writing is wrapped in runCatching, so errors from creating the file above
        // still propagate as exceptions.
        return try {
            runCatching { writeSessionToZip(zipFile, extras) }.map { zipFile }
        } finally {
            draftManager.setCurrentDraft(currentDraft, extras = extras)
        }
    }

    override fun import(file: File, extras: Bundle): Result<Draft> {
        // runBlocking is needed because readSessionFromZip suspends. It blocks the calling thread
        // until deserialization finishes.
        return runBlocking {
            // The new draft is created first and is the one that receives the imported session.
            val draft = draftManager.addNewDraft()
            val current = draftManager.draftFlow.value
            draftManager.setCurrentDraft(draft, cleanPreviousIfEmpty = false, extras = extras)
            try {
                runCatching { readSessionFromZip(file) }.map { draft }
            } finally {
                draftManager.setCurrentDraft(current, extras = extras)
            }
        }
    }

    private fun writeSessionToZip(file: File, extras: Bundle) {
        // use closes the stream after serialize returns, which also finishes the archive.
        ZipOutputStream(file.outputStream()).use { zip ->
            val serializer = SessionSerializer(
                context = context,
                cameraSessionHelper = cameraSessionHelper,
                editorSessionHelper = editorSessionHelper,
                sessionProviders = sessionProviders,
                editorEffects = editorEffects,
                mediaSizeResolver = mediaSizeResolver,
                mediaResolutionProvider = mediaResolutionProvider,
                aspectRatioProvider = aspectRatioProvider,
                writeToOutput = { path, write ->
                    zip.putNextEntry(ZipEntry(path))
                    write(zip)
                    zip.closeEntry()
                }
            )

            // serialize calls writeToOutput once per entry. Each entry is opened, written and
            // closed in turn, so writes for different paths must not overlap.
            serializer.serialize(extras)
        }
    }

    private suspend fun readSessionFromZip(file: File) {
        // use closes the ZipFile after deserialize returns. deserialize is called inside the block
        // because readFile needs the archive open.
        ZipFile(file).use { zip ->
            val deserializer = SessionDeserializer(
                context = context,
                editorSessionHelper = editorSessionHelper,
                storageProvider = draftManager.getStorageProvider(),
                editorEffects = editorEffects,
                mediaSizeResolver = mediaSizeResolver,
                mediaResolutionProvider = mediaResolutionProvider,
                aspectRatioProvider = aspectRatioProvider,
                colorProvider = colorProvider,
                arEffectsRepository = arEffectsRepository,
                trackValidator = trackValidator,
                videoValidator = videoValidator,
                readFile = { path, read ->
                    read(zip.getInputStream(zip.getEntry(path))!!)
                }
            )

            // A path with no matching entry makes getEntry return null. The !! then throws a
            // NullPointerException, which import reports as a failed Result.
            deserializer.deserialize()
        }
    }
}
