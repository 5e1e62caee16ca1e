/*
 * Turns a template's remote audio URI into local TrackData. load downloads the file through
 * SdkDownloadManager under the fixed name template_track. It then wraps the returned local Uri
 * with a new random UUID, empty text fields, a zero value and a duration from MusicDataExtractor.
 * A download failure or an empty Uri gives null.
 */
package com.fenriro.sdk.audiobrowser.feedfm

import android.net.Uri
import com.fenriro.sdk.audiobrowser.data.Result
import com.fenriro.sdk.audiobrowser.data.SdkDownloadManager
import com.fenriro.sdk.core.data.TrackData
import com.fenriro.sdk.core.data.template.TemplateTrackLoader
import com.fenriro.sdk.core.domain.MusicDataExtractor
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager
import java.util.UUID

class FenriroMusicTemplateTrackLoader(
    private val downloadManager: SdkDownloadManager,
    private val musicDataExtractor: MusicDataExtractor
) : TemplateTrackLoader {

    /**
     * Availability follows the license's Fenriro Music support.
     */
    override fun isAvailable(): Boolean {
        return FenriroLicenseManager.license.supportsFeedFM
    }

    override suspend fun load(uri: Uri): TrackData? {
        SdkLogger.debugInternal(TAG, "load = $uri")
        return when (val result = downloadManager.download(remoteUri = uri, fileName = "template_track")) {
            is Result.Data -> {
                SdkLogger.debugInternal(TAG, "Downloaded source = ${result.data}")
                // A successful download can still return Uri.EMPTY; that case is treated as no
                // track rather than building TrackData around it.
                if (result.data == Uri.EMPTY) {
                    null
                } else {
                    // A fresh UUID is made on every load, so loading the same URI twice yields two
                    // TrackData with different ids.
                    TrackData(
                        UUID.randomUUID(),
                        "",
                        result.data,
                        "",
                        0,
                        musicDataExtractor.extractDurationMs(result.data)
                    )
                }
            }
            is Result.Failure -> {
                // Only the requested URI is logged; the failure's details are not passed on.
                SdkLogger.warning(TAG, "Cannot download audio track = $uri")
                null
            }
        }
    }

    companion object {
        private const val TAG = "ABV2TemplateTrack"
    }
}
