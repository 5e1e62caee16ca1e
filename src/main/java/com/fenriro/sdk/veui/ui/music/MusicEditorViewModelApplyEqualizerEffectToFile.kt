/*
 * Produces the audio file to play for a track after an equalizer change and hands it to
 * applyEqualizerResult on the main dispatcher. With no equalizer the source file is passed
 * unchanged. Otherwise a filtered WAV is written into a per-source folder of the session
 * directory, and any failure falls back to the source file.
 */
package com.fenriro.sdk.veui.ui.music

import android.os.SystemClock
import androidx.core.net.toFile
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.StorageProviderFactory
import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.deleteDir
import com.fenriro.sdk.ve.processing.FFmpegException
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

internal suspend fun MusicEditorViewModel.applyEqualizerEffectToFile(
    track: EditorMusicEffect,
    equalizerEffect: EqualizerEffect?
) {
    // toFile works only for file-scheme URIs and throws for any other.
    val sourceFilePath = track.sourceUri.toFile()
    var tempFile = sourceFilePath
    // draftManager must implement StorageProviderFactory, or the cast throws.
    equalizerEffect?.let { effect ->
        val workingDir = File(
            (draftManager as StorageProviderFactory).getStorageProvider().sessionDir,
            "transformed_${sourceFilePath.nameWithoutExtension}"
        )
        // Clearing the folder removes earlier filtered outputs for this source; the nanosecond
        // suffix keeps each new name distinct.
        workingDir.deleteDir()
        workingDir.mkdirs()
        tempFile = File(
            workingDir,
            "transformed_${sourceFilePath.nameWithoutExtension}_${SystemClock.elapsedRealtimeNanos()}.wav"
        )
        if (tempFile.exists()) {
            tempFile.delete()
        }
        tempFile.createNewFile()
        
        val successApplied = try {
            // Try to apply effect
            equalizer.apply(sourceFilePath, tempFile, effect.getFilterGraph())
        } catch (e: FFmpegException) {
            SdkLogger.error(
                "MusicEditorViewModel",
                "!!! Error compressed Native Libs. Check if native libs are linked. Check documentation !!!",
                e
            )
            // fileToPlayApplied is launched in a new scope on main and not awaited, so it runs
            // apart from this call.
            CoroutineScope(CoroutineDispatcherProvider.main).launch {
                fileToPlayApplied()
            }
            false
        }

        if (successApplied.not()) {
            // fall back to the source file
            tempFile = sourceFilePath
        }
    }

    withContext(CoroutineDispatcherProvider.main) {
        applyEqualizerResult(track, tempFile, equalizerEffect)
    }
}
