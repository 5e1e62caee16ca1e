/*
 * Wraps a playlist load as a suspend function value that takes a CoroutineScope. Invoking it logs
 * the requested count, then delegates to the view model's audio browser manager.
 */
package com.fenriro.sdk.audiobrowser.ui

import com.fenriro.sdk.audiobrowser.domain.AudioContentResult
import com.fenriro.sdk.core.ext.SdkLogger
import kotlinx.coroutines.CoroutineScope

private class LoadPlaylistsAsync(
    private val playlistsNumber: Int,
    private val model: AudioBrowserV2ViewModel
) : suspend (CoroutineScope) -> AudioContentResult {
    override suspend fun invoke(scope: CoroutineScope): AudioContentResult {
        SdkLogger.debugInternal("ABV2VM","loadPlaylistsInternal = $playlistsNumber")

        // The with block makes audioBrowserManager the receiver, so loadPlaylists resolves against
        // it; the scope argument plays no part.
        return with(model.audioBrowserManager) { loadPlaylists(playlistsNumber) }
    }
}
