/*
 * Builds the volume settings shown for a video or for a music track: it decides whether original
 * audio and an added audio track are present, and only then converts the stored float volumes into
 * user-facing values. containsAudio trusts the own audio flag of camera and PIP ranges, but reads
 * file metadata through the context for gallery ranges. The repository overload only fetches the
 * two stored volumes and hands them to the float overload, so both video paths apply the same
 * availability rules.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.data.AdvancedAudioVolumeParams
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.media.asUserAudioVolume
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect

internal class AdvancedAudioVolumeParamsProvider(private val context: Context) {

    fun containsAudio(ranges: List<VideoRecordRange>): Boolean {
        // Both checks are always evaluated before the result is combined, so every gallery range
        // gets a metadata read even when recorded audio was already found; a null metadata result
        // counts as no audio.
        val containsRecordedAudio = ranges.any {
            (it.type == VideoSourceType.CAMERA || it.type == VideoSourceType.PIP) && it.containsAudio
        }
        val containsGalleryAudio = ranges.any {
            it.type == VideoSourceType.GALLERY && FileMetadataRetriever.getForUri(
                context,
                it.sourceUri
            )?.hasAudio() == true
        }
        return containsRecordedAudio || containsGalleryAudio
    }

    fun provideForVideo(
        recordRanges: List<VideoRecordRange>,
        effectsRepository: EffectsRepository
    ) = provideForVideo(
        recordRanges,
        effectsRepository.getOriginalVideoVolume(),
        effectsRepository.getAdditionalAudioVolume()
    )

    fun provideForVideo(
        recordRanges: List<VideoRecordRange>,
        originalVolume: Float,
        additionalVolume: Float
    ): AdvancedAudioVolumeParams {
        val containsAudio = containsAudio(recordRanges)
        // A range has an added track when its additional URI differs from Uri.EMPTY; if no range
        // has one, the additional volume is reported as 0 and marked unavailable, whatever
        // additionalVolume holds.
        val containsAdditionalAudio = recordRanges.any { it.additionalAudioSourceUri != Uri.EMPTY }

        return AdvancedAudioVolumeParams(
            originalVolume = if (containsAudio) originalVolume.asUserAudioVolume() else 0,
            originalAvailable = containsAudio,
            additionalVolume = if (containsAdditionalAudio) additionalVolume.asUserAudioVolume() else 0,
            additionalAvailable = containsAdditionalAudio
        )
    }

    fun provideForAudio(
        audioEffect: EditorMusicEffect?
    ): AdvancedAudioVolumeParams {
        // Without a music effect nothing is available and both volumes are 0; with one, only the
        // original slot carries the track volume and the additional slot stays unavailable.
        if (audioEffect == null) return AdvancedAudioVolumeParams(
            originalVolume = 0,
            originalAvailable = false,
            additionalVolume = 0,
            additionalAvailable = false
        )

        return AdvancedAudioVolumeParams(
            originalVolume = audioEffect.volume.asUserAudioVolume(),
            originalAvailable = true,
            additionalVolume = 0,
            additionalAvailable = false
        )
    }
}
