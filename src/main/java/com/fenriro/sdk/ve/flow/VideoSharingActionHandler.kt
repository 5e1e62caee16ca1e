/*
 * Handles closing the sharing screen: an export still in progress is cancelled before the activity
 * finishes.
 */
package com.fenriro.sdk.ve.flow

import android.app.Activity
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.export.data.ExportStopReason
import com.fenriro.sdk.veui.ui.sharing.SharingActionHandler

class VideoSharingActionHandler(
        private val exportFlowManager: ExportFlowManager
) : SharingActionHandler {

    override fun onClose(activity: Activity, result: ExportResult.Success?) {
        // Only a Progress value counts as exporting; any other value, including null, skips the
        // stop.
        val isExporting = exportFlowManager.resultData.value is ExportResult.Progress
        if (isExporting) {
            exportFlowManager.stopExport(ExportStopReason.CANCEL)
        }
        activity.finish()
    }
}
