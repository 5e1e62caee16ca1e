package com.fenriro.sdk.ve.flow

import androidx.appcompat.app.AppCompatActivity
import com.fenriro.sdk.ve.flow.export.DefaultExportResultHandler
import com.fenriro.sdk.export.data.ExportResult

/**
 * Common interface for export result handler.
 * It can be overridden via Koin DI to change default behaviour of handling results
 */
interface ExportResultHandler {

    /**
     * Handle result of export
     * @param result successful export result, may be null.
     */
    fun doAction(activity: AppCompatActivity, result: ExportResult.Success? = null)
}

/**
 * Factory that returns the default handler; a Koin definition can provide another implementation.
 */
fun ExportResultHandler(): ExportResultHandler = DefaultExportResultHandler()
