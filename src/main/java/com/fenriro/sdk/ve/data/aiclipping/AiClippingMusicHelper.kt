/*
 * Declares the music side of AI clipping: a flow of track lists, a shared flow of download state,
 * and calls that prepare, download within a caller's scope, cancel, delete or clear tracks.
 */
package com.fenriro.sdk.ve.data.aiclipping

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.SharedFlow

interface AiClippingMusicHelper {
    val tracksFlow: Flow<List<AiClippingTrack>>
    val downloadTrackState: SharedFlow<DownloadState>

    suspend fun prepareTracks(audioBrowserTrack: AiClippingTrack?)
    fun deleteCurrentTrack()
    fun clearLoadedTracks()
    fun downloadTrack(coroutineScope: CoroutineScope, trackId: String, trackUrl: String)
    fun cancelTrackDownloading()
    fun extractRecommendedSoundTrackId(track: AiClippingTrack): String
}
