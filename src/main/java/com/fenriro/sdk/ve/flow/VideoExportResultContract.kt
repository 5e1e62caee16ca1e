/*
 * Activity result contract that launches the given intent unchanged and maps the returned code to
 * an export result.
 */
package com.fenriro.sdk.ve.flow

import android.app.Activity
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.fenriro.sdk.export.data.ExportResult

class VideoExportResultContract : ActivityResultContract<Intent, ExportResult?>() {

    override fun createIntent(context: Context, input: Intent): Intent {
        return checkNotNull(input) { "Can not create Intent for video creation" }
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ExportResult? {
        return when (resultCode) {
            Activity.RESULT_OK -> {
                // A successful exit yields null when the intent or the success extra is absent.
                intent?.getParcelableExtra<ExportResult.Success>(
                    "EXTRA_EXPORTED_SUCCESS"
                )
            }
            else -> {
                // Any other code, including cancel, reports Inactive.
                ExportResult.Inactive
            }
        }
    }
}
