/*
 * Wraps the given input Parcelable into a Bundle on an IO-dispatched coroutine scope and returns
 * it as a Deferred.
 */
package com.fenriro.sdk.export.data

import android.os.Bundle
import android.os.Parcelable
import androidx.core.os.bundleOf
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.ve.data.VideoInfo
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Deferred
import kotlinx.coroutines.async

/**
 * The [SimpleExportBundleProvider] creates input Bundle for export
 */
class SimpleExportBundleProvider : ExportBundleProvider {

    private val scope: CoroutineScope = CoroutineScope(CoroutineDispatcherProvider.IO)

    override fun createBundleAsync(inputData: Parcelable?, videosInfo: List<VideoInfo>): Deferred<Bundle> {
        return scope.async {
            // export_output is stored with a null value, so the key exists in the bundle but
            // carries nothing.
            bundleOf(
                "export_input" to inputData,
                "export_output" to null
            )
        }
    }
}
