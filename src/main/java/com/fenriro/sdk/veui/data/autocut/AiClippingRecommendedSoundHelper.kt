/*
 * Builds the recommended-sound list for an AI clipping session from the session's themes and
 * publishes it through a state flow, with the track of the currently applied music effect moved or
 * inserted at the front. Downloads run one at a time: each new download cancels the previous job,
 * and every DownloadState from the repository passes through DownloadTrackStateCollector into the
 * shared download-state flow. deleteCurrentTrack clears the music effects in both the effects
 * repository and the session. clearLoadedTracks resets both flows.
 */
package com.fenriro.sdk.veui.data.autocut

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.data.aiclipping.AiClippingMusicHelper
import com.fenriro.sdk.ve.data.aiclipping.AiClippingRepository
import com.fenriro.sdk.ve.data.aiclipping.AiClippingTrack
import com.fenriro.sdk.ve.data.aiclipping.debugInfo
import com.fenriro.sdk.ve.data.aiclipping.DownloadState
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import com.fenriro.sdk.veui.domain.EffectsRepository
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.launch

/**
 * Manages recommended sounds in Auto Cut session.
 */
class AiClippingRecommendedSoundHelper internal constructor(
    private val effectsRepository: EffectsRepository,
    private val sessionHelper: EditorSessionHelper,
    private val autoCutThemesRepository: AiClippingRepository
) : AiClippingMusicHelper {
    /**
     * Holds the one running download; a newer downloadTrack call or cancelTrackDownloading cancels
     * it.
     */
    private var downloadingJob: Job? = null

    /**
     * Starts empty, so collectors see an empty list until prepareTracks emits; as a StateFlow it
     * keeps only the latest list.
     */
    private val _tracksFlow = MutableStateFlow<List<AiClippingTrack>>(emptyList())
    override val tracksFlow: Flow<List<AiClippingTrack>> = _tracksFlow

    /**
     * A shared flow with no replay and a one-slot buffer, so emit suspends while that slot is full
     * and late collectors miss earlier states.
     */
    internal val _downloadTrackState = MutableSharedFlow<DownloadState>(extraBufferCapacity = 1)
    /**
     * DownloadTrackStateCollector writes to the mutable backing flow, which is why that field is
     * internal rather than private.
     */
    override val downloadTrackState: SharedFlow<DownloadState> = _downloadTrackState

    /**
     * Result order is audioBrowserTrack (if non-null), then themes in session order, with the
     * applied track at index 0. Example: browser track B, themes T1 and T2, and an effect whose
     * URL equals T2's URL gives [T2, B, T1].
     */
    override suspend fun prepareTracks(audioBrowserTrack: AiClippingTrack?) {
        SdkLogger.debugInternal(TAG, "prepareTracks")
        // A null at any step (no session, no themes) leads to the empty-list branch below.
        val themes = sessionHelper.getAiClippingSession()?.serailizableThemes?.themes

        if (themes.isNullOrEmpty()) {
            SdkLogger.warning(TAG, "No tracks available for Recommended Sounds")
            // audioBrowserTrack is dropped here too; the result is empty even if it was non-null.
            _tracksFlow.emit(emptyList())
            return
        }

        // Convert Auto Cut themes to AiClippingTrack model
        val trackItems = (listOfNotNull(audioBrowserTrack) + themes.map { theme ->
            AiClippingTrack(
                id = theme.trackId,
                trackName = theme.trackName,
                subtitle = theme.subtitle,
                artist = theme.trackArtist,
                trackUrl = theme.trackUrl,
                imageUrl = theme.trackCoverUrl,
                trackStart = 0L,
                trackEnd = theme.trackDuration,
                trackDuration = theme.trackDuration,
                isFromMusicLibrary = false
            )
        }).toMutableList()

        // Look for the previously selected track
        val effect = effectsRepository.getMusicEffects().firstOrNull() as? EditorMusicEffect
        // Matching is by trackUrl only, and the first match wins.
        val firstTrack = trackItems.firstOrNull { it.trackUrl == effect?.sourceTrackUrl }
        SdkLogger.debugInternal(TAG, "First track = $firstTrack")
        SdkLogger.debugInternal(TAG, "Music effect = $effect")
        if (firstTrack != null) {
            // Remove the last selected track from list if it's a recommended track and put it to begin
            trackItems.removeAll { it.trackUrl == effect?.sourceTrackUrl }
            trackItems.add(0, firstTrack)
        } else if (effect != null) {
            // if we couldn't find a track in list, but we have music effect (custom track)
            // then put it to the beginning of list
            val firstTrackItem = AiClippingTrack(
                id = effect.uuid.uuid.toString(),
                trackName = effect.sourceTitle,
                subtitle = effect.subtitle,
                artist = effect.sourceArtist.orEmpty(),
                trackUrl = effect.sourceTrackUrl,
                imageUrl = effect.coverUrl,
                trackStart = 0L,
                trackEnd = effect.sourceDurationMs,
                trackDuration = effect.sourceDurationMs,
                isFromMusicLibrary = true
            )
            SdkLogger.debug(TAG, "Put track to top = $firstTrackItem")
            // This adds one item to the list, taking its id from the effect's uuid and marking it
            // as coming from the music library.
            trackItems.add(0, firstTrackItem)
        }

        SdkLogger.debugInternal(
            TAG,
            "Emit recommended Sound tracks = ${trackItems.debugInfo()}"
        )

        _tracksFlow.emit(trackItems)
    }

    /**
     * A missing id from the repository becomes an empty string, so callers always get a non-null
     * value.
     */
    override fun extractRecommendedSoundTrackId(track: AiClippingTrack): String =
        autoCutThemesRepository.extractRecommendedSoundTrackId(track).orEmpty()

    override fun deleteCurrentTrack() {
        SdkLogger.debugInternal(TAG, "deleteCurrentTrack")
        // Both stores are cleared so the effects repository and the session stay in step.
        effectsRepository.setMusicEffects(emptyList())
        sessionHelper.addMusicEffects(emptyList<MusicEffect>())
    }

    override fun downloadTrack(
        coroutineScope: CoroutineScope,
        trackId: String,
        trackUrl: String
    ) {
        SdkLogger.debugInternal(TAG, "downloadTrack id = $trackId, url = $trackUrl")
        // Cancelling first keeps a single download feeding downloadTrackState at a time.
        downloadingJob?.cancel()
        // The job lives in the caller's scope, so cancelling that scope also stops the download.
        downloadingJob = coroutineScope.launch {
            autoCutThemesRepository.downloadAudioTrack(trackId, trackUrl).collect(
                DownloadTrackStateCollector(this@AiClippingRecommendedSoundHelper)
            )
        }
    }

    override fun cancelTrackDownloading() {
        SdkLogger.debugInternal(TAG, "cancelTrackDownloading")
        // Emits no state on cancel, so the last emitted download state stays the latest one.
        downloadingJob?.cancel()
    }

    /**
     * tryEmit on the state flow always succeeds; on the shared flow the reset progress goes into
     * the one-slot buffer for collectors to take.
     */
    override fun clearLoadedTracks() {
        SdkLogger.debugInternal(TAG, "clearLoadedTracks")
        _tracksFlow.tryEmit(emptyList())
        // An empty id with progress 0 serves as the reset state.
        _downloadTrackState.tryEmit(DownloadState.Progress("", 0))
    }

    private companion object {
        private const val TAG = "AiClippingRecommendedSoundHelper"
    }
}
