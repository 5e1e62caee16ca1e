/*
 * Resolves a track id into AutoCutTrackInfo for AI clipping by asking FeedFmContentProvider for
 * its whole catalog and searching it. The license gate in allowed() is checked again on every
 * lookup. A non-Data provider result, an unknown id or an exception while mapping a found track
 * each give null instead of an error. For a recommended sound track id, the URL passed in is
 * returned unchanged.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import android.os.SystemClock
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.core.data.autocut.AutoCutTrackInfo
import com.fenriro.sdk.core.data.autocut.AutoCutTrackLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager

internal class AiClippingFenriroMusicTrackLoader(
    private val contentProvider: FeedFmContentProvider
) : AutoCutTrackLoader {

    override fun allowed(): Boolean {
        return FenriroLicenseManager.license.supportsFeedFM
    }

    override suspend fun getTrackInfo(trackId: String): AutoCutTrackInfo? {
        // The license is checked on each call. Without Fenriro Music support the provider is never
        // queried.
        if (!allowed()) {
            SdkLogger.error(
                TAG,
                "!!! THE LICENSE DOES NOT SUPPORT FENRIRO MUSIC FOR AI CLIPPING !!!"
            )
            return null
        }
        val startTime = SystemClock.elapsedRealtime()
        // The provider is queried on every call and nothing is cached here; a non-Data result
        // returns null without logging.
        return when (val result = contentProvider.provide()) {
            is Result.Data -> {
                try {
                    val tracks = result.data.allTracks
                    // find returns the first match, so if allTracks holds duplicate ids the
                    // earliest one wins.
                    val details = tracks.find {
                        it.id == trackId
                    }

                    if (details == null) {
                        SdkLogger.debug(TAG, "Cannot find track by id = $trackId")
                        null
                    } else {
                        val trackInfo = AutoCutTrackInfo(
                            name = details.title,
                            artist = details.subtitle,
                            image = details.imageUrl,
                            track = details.sourceUrl,
                            duration = details.durationMs
                        )

                        // elapsedRealtime is monotonic, so the interval covers the provider call
                        // plus the search in milliseconds, whatever the wall clock does.
                        val interval = SystemClock.elapsedRealtime() - startTime

                        SdkLogger.debug(
                            TAG,
                            "Loaded track info = $trackId, time = $interval, result = $result"
                        )

                        trackInfo
                    }
                } catch (e: Throwable) {
                    // The catch covers only the search and mapping; an exception thrown by
                    // provide() itself is outside the try and propagates.
                    SdkLogger.warning(TAG, "Cannot get track info = $trackId", e)
                    null
                }
            }
            else -> null
        }
    }

    override fun provideRecommendedSoundTrackId(
        trackUrl: String,
        trackId: String
    ): String {
        // trackId is ignored.
        return trackUrl
    }

    companion object {
        private const val TAG = "AiClippingFenriroMusic"
    }
}
