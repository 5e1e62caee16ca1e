/*
 * Ends the activity once export is done: a successful result goes back to the caller as RESULT_OK
 * in an extra, and a null result just finishes the activity.
 */
package com.fenriro.sdk.ve.flow.export

import android.app.Activity
import android.content.Intent
import androidx.appcompat.app.AppCompatActivity
import com.fenriro.sdk.export.data.ExportResult
import com.fenriro.sdk.ve.flow.ExportResultHandler

class DefaultExportResultHandler : ExportResultHandler {
    override fun doAction(activity: AppCompatActivity, result: ExportResult.Success?) {
        result?.let {
            val resultIntent = Intent()
            // The caller reads the result back under this exact key.
            resultIntent.putExtra("EXTRA_EXPORTED_SUCCESS", result)
            activity.setResult(Activity.RESULT_OK, resultIntent)
            activity.finish()
        } ?: activity.finish()
    }

}
