/*
 * Builds a send-to intent with the message as its body, and only logs when no app can take it.
 */
package com.zendedex.spotlight.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.util.Log

/** Hands a text for one phone number to the device's messaging app. */
object SmsUtils {
    fun sendSms(context: Context, phoneNumber: String, message: String) {
        // The number is encoded for the smsto URI. NEW_TASK lets a non-activity context start the
        // app.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + Uri.encode(phoneNumber)))
            .putExtra("sms_body", message)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        try {
            context.startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            // Nothing is shown to the user.
            Log.e("SmsUtils", "No app can send SMS", e)
        }
    }
}
