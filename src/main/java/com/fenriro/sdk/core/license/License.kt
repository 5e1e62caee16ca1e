/*
 * Describes what a license permits as read-only values: feature flags, a face limit,
 * post-processing effect ids, an optional cloud URL and an optional time window.
 */
package com.fenriro.sdk.core.license

import java.util.Date

data class License(
        val collectStats: Boolean,
        val collectVEAnalytics: Boolean,
        val timeBombInfo: TimeBombInfo?,
        val supportsFaceAR: Boolean,
        val maxFaces: Int,
        val postProcessingEffects: Set<Long>,
        val arCloudUrl: String?,
        val supportsPip: Boolean,
        val isPlatformSupported: Boolean,
        val supportsFHD: Boolean,
        val supportsBgSeparation: Boolean,
        val supportsVeSdk: Boolean,
        val supportsPlaybackApi: Boolean,
        val supportsExportApi: Boolean,
        val supportsClosedCaptions: Boolean,
        val supportsAutoCut: Boolean,
        val supportsSoundstripe: Boolean,
        val supportsPhotoEditor: Boolean,
        val faceARonlyForPhotoEditor: Boolean = false,
        val supportsFeedFM: Boolean,
        val supportsTemplates: Boolean,
) {
    /**
     * True if either the FeedFM or Soundstripe flag is set; false only when both are off.
     */
    fun supportsAudioBrowserV2(): Boolean = supportsFeedFM || supportsSoundstripe

    /**
     * Begin and end dates of the license's optional time window.
     */
    data class TimeBombInfo(val begin: Date, val end: Date)
}
