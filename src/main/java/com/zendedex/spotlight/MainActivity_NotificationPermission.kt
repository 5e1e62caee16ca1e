/*
 * Decides when and how to ask for notification permission. showNotificationPermissionPopup shows a
 * rationale sheet only on visits whose count is a multiple of a stored interval, and only while
 * permission is missing. Accepting the sheet triples the stored interval and then calls
 * askNotificationPermission. That function acts only on API 33 and above. There it does nothing if
 * permission is already granted. It opens the app's notification settings when a rationale should
 * be shown, and otherwise launches the activity's permission request.
 */
package com.zendedex.spotlight

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import android.util.Log
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import com.zendedex.spotlight.utils.Utils
import com.zendedex.spotlight.view.AppBottomSheet

fun MainActivity.showNotificationPermissionPopup() {
    val appVisitCount = SharedPreferenceUtils.getAppVisitCount(this)
    // The interval is the stored value plus one. A stored 0 gives 1, so every visit qualifies.
    // Accepting then stores 3, giving 4, so only visits 4, 8, 12 and so on prompt. The next
    // acceptance stores 12, giving 13.
    var requestAfterVisitCountTimes =
        SharedPreferenceUtils.getLong(this, "REQUEST_NOTIFICATION_PERMISSION_COUNT") + 1L
    // guard against a zero or negative divisor
    if (requestAfterVisitCountTimes <= 0L) {
        requestAfterVisitCountTimes = 1L
    }

    Log.i("MainActivity_NotificationPermission", "appVisitCount: $appVisitCount")
    Log.i("MainActivity_NotificationPermission", "appVisitCount: $requestAfterVisitCountTimes")

    // present a reason for the user to enable notifications
    if (appVisitCount % requestAfterVisitCountTimes == 0L && !Utils.isNotificationPermissionGranted(this)) {
        AppBottomSheet.getInstance()?.showNotificationPermissionDialog(this) {
            // The longer interval is saved before asking, so it applies even if the user then
            // denies the request.
            SharedPreferenceUtils.saveLong(
                this,
                "REQUEST_NOTIFICATION_PERMISSION_COUNT",
                requestAfterVisitCountTimes * 3
            )
            askNotificationPermission()
        }
    }
}

private fun MainActivity.askNotificationPermission() {
    // This is only necessary for API Level >= 33 (TIRAMISU)
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        if (ContextCompat.checkSelfPermission(
                this,
                Manifest.permission.POST_NOTIFICATIONS
            ) ==
            PackageManager.PERMISSION_GRANTED
        ) {
            // FCM SDK (and your app) can post notifications.
        } else if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.POST_NOTIFICATIONS)) {
            // This branch is reached after an earlier denial and sends the user to system settings
            // instead of the in-app prompt.
            startActivity(
                Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
                    .putExtra(Settings.EXTRA_APP_PACKAGE, packageName)
            )
        } else {
            requestNotificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
        }
    }
}
