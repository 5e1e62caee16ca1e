package com.fenriro.sdk.export.data

import android.os.Bundle
import androidx.lifecycle.LiveData

/**
 * Runs an export and tells its state through [resultData].
 */
interface ExportFlowManager {

    val provideExportInBackground: Boolean

    val resultData: LiveData<ExportResult>

    /**
     * Passed to every export request as its extras.
     */
    val experimentalBundle: Bundle

    fun startExport(exportTaskParams: ExportTaskParams)

    fun stopExport(reason: ExportStopReason)

    fun setInactive()
}
