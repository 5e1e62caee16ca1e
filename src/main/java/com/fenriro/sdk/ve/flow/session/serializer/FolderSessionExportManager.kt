/*
 * Exports a draft's session into a directory, or imports a directory into a new draft. It makes
 * the target draft current, runs SessionSerializer or SessionDeserializer, then restores the draft
 * that was current before. Each direction gives the serializer a callback that opens one named
 * file inside the directory per call. Errors thrown during serialization come back as a failed
 * Result, and the finally blocks restore the previous draft in every case.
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
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.data.session.SessionExportManager
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.session.SessionProvider
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EditorEffects
import com.fenriro.sdk.veui.ui.TextOnVideoColorProvider
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import kotlinx.coroutines.runBlocking

/**
 * draftManager switches the current draft. On import it is also cast to StorageProviderFactory.
 * The other collaborators are passed unchanged to SessionSerializer or SessionDeserializer.
 */
internal class FolderSessionExportManager(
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
    private val colorProvider: TextOnVideoColorProvider,
): SessionExportManager {

    override fun export(
        draft: Draft,
        dest: File?,
        extras: Bundle,
    ): Result<File> {
        // With no destination, the folder sits under the cache dir and is named after the draft's
        // creation time, e.g. creationTimestampMs 42 gives cacheDir/42.
        val destFolder = dest ?: File(context.cacheDir, "${draft.creationTimestampMs}")
        // Clearing an existing folder keeps files from an earlier export out of the new one.
        if (destFolder.exists()) {
            destFolder.deleteRecursively()
        }
        destFolder.mkdirs()

        // Read before switching drafts so the finally block can restore it.
        val previousDraft = draftManager.draftFlow.value
        // The serializer reads session state through the current draft, so the exported draft must
        // become current; the previous draft is kept even when empty, as it is restored after.
        draftManager.setCurrentDraft(draft, cleanPreviousIfEmpty = false, extras = extras)

        try {
            // On success the Result holds the folder that was written.
            return runCatching {
                writeSessionToDir(destFolder, extras)
            }.map { destFolder }
        } finally {
            // Unlike the earlier switch, this call leaves cleanPreviousIfEmpty at its default.
            draftManager.setCurrentDraft(previousDraft, extras = extras)
        }
    }

    /**
     * runBlocking blocks the calling thread until the suspending deserialization finishes.
     */
    override fun import(file: File, extras: Bundle): Result<Draft> = runBlocking {
        // This fresh draft receives the imported session and is returned on success.
        val draft = draftManager.addNewDraft()
        val previousDraft = draftManager.draftFlow.value
        draftManager.setCurrentDraft(draft, cleanPreviousIfEmpty = false, extras = extras)

        try {
            runCatching {
                readSessionFromDir(file)
            }.map { draft }
        } finally {
            draftManager.setCurrentDraft(previousDraft, extras = extras)
        }
    }

    private fun writeSessionToDir(
        file: File,
        params: Bundle,
    ) {
        // Each call creates or truncates the named file in the folder, and use closes the stream
        // even if block throws.
        val streamOutFactory: (String, (OutputStream) -> Unit) -> Unit =
            { filename, block ->
                FileOutputStream(File(file, filename)).use {
                    block(it)
                }
            }

        SessionSerializer(
            context = context,
            cameraSessionHelper = cameraSessionHelper,
            editorSessionHelper = editorSessionHelper,
            sessionProviders = sessionProviders,
            editorEffects = editorEffects,
            mediaSizeResolver = mediaSizeResolver,
            mediaResolutionProvider = mediaResolutionProvider,
            aspectRatioProvider = aspectRatioProvider,
            writeToOutput = streamOutFactory,
        ).serialize(params)
    }

    private suspend fun readSessionFromDir(
        file: File,
    ) {
        // A missing file makes FileInputStream throw FileNotFoundException, which the runCatching
        // in import turns into a failed Result.
        val streamInFactory: (String, (InputStream) -> Unit) -> Unit =
            { filename, block ->
                FileInputStream(File(file, filename)).use {
                    block(it)
                }
            }

        // draftManager must also implement StorageProviderFactory, or the cast throws
        // ClassCastException inside the runCatching in import.
        SessionDeserializer(
            context = context,
            editorSessionHelper = editorSessionHelper,
            storageProvider = (draftManager as StorageProviderFactory).getStorageProvider(),
            editorEffects = editorEffects,
            mediaSizeResolver = mediaSizeResolver,
            mediaResolutionProvider = mediaResolutionProvider,
            aspectRatioProvider = aspectRatioProvider,
            colorProvider = colorProvider,
            arEffectsRepository = arEffectsRepository,
            trackValidator = trackValidator,
            videoValidator = videoValidator,
            readFile = streamInFactory,
        ).deserialize()
    }
}
