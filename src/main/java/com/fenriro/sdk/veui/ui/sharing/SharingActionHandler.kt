/*
 * Finishes the activity, and when a successful export is given, first returns it to the caller as
 * the OK result.
 */
package com.fenriro.sdk.veui.ui.sharing

import android.app.Activity
import com.fenriro.sdk.export.data.ExportResult
import android.content.Intent

interface SharingActionHandler {
    fun onClose(activity: Activity, result: ExportResult.Success? = null)
}

internal fun SharingActionHandler(): SharingActionHandler = object : SharingActionHandler {
    override fun onClose(activity: Activity, result: ExportResult.Success?) {
        // With no result, no result is set, so the caller gets the default canceled code.
        if(result == null) {
            activity.finish()
            return
        }

        val data = Intent().apply { putExtra("EXTRA_EXPORTED_SUCCESS", result) }
        activity.setResult(Activity.RESULT_OK, data)
        activity.finish()
    }
}
