package com.fenriro.sdk.export.data

/**
 * Tells the user about an export that runs in background.
 */
interface ExportNotificationManager {
    fun showExportStartedNotification()
    fun showSuccessfulExportNotification(result: ExportResult.Success)
    fun showFailedExportExportNotification()
}
