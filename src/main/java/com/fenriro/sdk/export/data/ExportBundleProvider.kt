package com.fenriro.sdk.export.data

import android.os.Bundle
import android.os.Parcelable
import com.fenriro.sdk.ve.data.VideoInfo
import kotlinx.coroutines.Deferred

/**
 * Builds the additional data bundle handed back with [ExportResult.Success].
 */
interface ExportBundleProvider {
    fun createBundleAsync(inputData: Parcelable?, videosInfo: List<VideoInfo>): Deferred<Bundle>
}
