/*
 * Builds the implicit intent that hands an exported video to another app; whatever that app
 * returns is ignored.
 */
package com.fenriro.sdk.veui.ui.sharing

import android.content.Context
import android.content.Intent
import androidx.activity.result.contract.ActivityResultContract

internal class SharingContract : ActivityResultContract<SharingData, Unit>() {

    override fun createIntent(context: Context, input: SharingData): Intent {
        return Intent().apply {
            action = input.action
            // The application id extra is added only when SharingData carries one.
            if(input.appId != null) {
                putExtra("com.facebook.platform.extra.APPLICATION_ID", input.appId)
            }
            setDataAndType(input.dataUri, "video/mp4")

            // Temporary permission for receiving app to read this file.
            flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
    }

    override fun parseResult(resultCode: Int, intent: Intent?) {
        // Do nothing
    }
}
