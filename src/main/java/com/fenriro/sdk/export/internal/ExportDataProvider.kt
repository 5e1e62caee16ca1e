package com.fenriro.sdk.export.internal

import android.os.Bundle

import com.fenriro.sdk.export.data.ExportProgressListener
import com.fenriro.sdk.export.data.ExportResultData
import com.fenriro.sdk.export.data.ExportTaskParams
import com.fenriro.sdk.export.data.ExportedPreview

import kotlinx.coroutines.Deferred

/**
 * Provides export API to client code.
 */
interface ExportDataProvider {

    /**
     * Request export asynchronously.
     */
    fun requestExportAsync(
        params: ExportTaskParams,
        progressListener: ExportProgressListener,
        extras: Bundle
    ): Deferred<List<ExportResultData>>

    /**
     * Request preview asynchronously.
     */
    fun requestPreviewAsync(
        params: ExportTaskParams
    ): Deferred<Result<ExportedPreview>>

    /**
     * Stops export request.
     */
    fun requestStopExport()
}
