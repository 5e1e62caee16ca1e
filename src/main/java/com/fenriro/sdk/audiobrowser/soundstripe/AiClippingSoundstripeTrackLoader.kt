/*
 * Supplies AI clipping with track metadata from the catalogue API, gated on a license flag.
 * getTrackInfo checks allowed() first, then fetches one song by id. It takes the first included
 * "artists" and "audio_files" entries and maps them into AutoCutTrackInfo. A missing license, or
 * any failure, is logged and yields null instead of an exception.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import android.os.SystemClock
import com.fenriro.sdk.core.data.autocut.AutoCutTrackInfo
import com.fenriro.sdk.core.data.autocut.AutoCutTrackLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager

internal class AiClippingSoundstripeTrackLoader(
    private val soundstripeApi: SoundstripeApiService
) : AutoCutTrackLoader {

    override fun allowed(): Boolean {
        return FenriroLicenseManager.license.supportsSoundstripe
    }

    override fun provideRecommendedSoundTrackId(trackUrl: String, trackId: String): String {
        // The trackId argument plays no part here; the result comes from the URL alone.
        return extractIdFromUrl(trackUrl)
    }

    override suspend fun getTrackInfo(trackId: String): AutoCutTrackInfo? {
        if (!allowed()) {
            SdkLogger.error(TAG, "!!! THE LICENSE DOES NOT SUPPORT SOUNDSTRIPE FOR AI CLIPPING !!!")
            return null
        }

        // elapsedRealtime is monotonic, so the timing in the debug log is not affected by
        // wall-clock changes.
        val start = SystemClock.elapsedRealtime()
        return try {
            SdkLogger.debug(TAG, "Loading track info = $trackId")

            val trackInfo = soundstripeApi.api.getTrackById(trackId)

            // Artist and image come from the first "artists" entry, and the stream URL from the
            // mp3 version of the first "audio_files" entry. Duration is scaled by 1000 and
            // truncated, so 12.3456 gives 12345, while a missing duration gives 0.
            AutoCutTrackInfo(
                name = trackInfo.data.attributes.title,
                artist = trackInfo.included.firstOrNull { it.type == "artists" }?.attributes?.name,
                image = trackInfo.included.firstOrNull { it.type == "artists" }?.attributes?.image,
                track = trackInfo.included.firstOrNull { it.type == "audio_files" }?.attributes?.versions?.mp3,
                duration = ((trackInfo.included.firstOrNull { it.type == "audio_files" }?.attributes?.duration
                    ?: 0.0) * 1000).toLong()
            ).also {
                SdkLogger.debug(
                    TAG,
                    "Loaded track info = $trackId, time = ${SystemClock.elapsedRealtime() - start}, result = $it"
                )
            }
        } catch (throwable: Throwable) {
            // Catching Throwable also catches coroutine CancellationException, so a cancelled load
            // ends here as null too.
            SdkLogger.warning(TAG, "Cannot get track info = $trackId", throwable)
            null
        }
    }

    private companion object {
        const val TAG = "AiClippingSoundstripe"
    }
}
