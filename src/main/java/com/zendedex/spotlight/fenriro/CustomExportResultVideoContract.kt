/*
 * Launches a caller-built Intent for video export and turns the activity result into an
 * ExportResult.
 */
package com.zendedex.spotlight.fenriro

import android.app.Activity.RESULT_OK
import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract
import com.fenriro.sdk.export.data.ExportResult

class CustomExportResultVideoContract : ActivityResultContract<Intent?, ExportResult?>() {

    override fun createIntent(context: Context, input: Intent?): Intent {
        // There is no default intent to fall back on, so a null input throws
        // IllegalStateException.
        checkNotNull(input) { "Can not create Intent for video creation" }

        return input
    }

    override fun parseResult(resultCode: Int, intent: Intent?): ExportResult? {

        // On RESULT_OK a missing or differently typed extra yields null. Any other result code,
        // such as cancel, yields Inactive.
        return if (resultCode == RESULT_OK) {
            intent?.getParcelableExtra("EXTRA_EXPORTED_SUCCESS") as? ExportResult.Success
        } else {
            ExportResult.Inactive
        }
    }

}
