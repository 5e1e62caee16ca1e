/*
 * Opens the system share sheet with plain text and, for invitations, builds that text from a group
 * or school name. shareGroupInvitation picks the message, subject and analytics event name from
 * isSchool and passes them to shareDeepLink. shareDeepLink builds an ACTION_SEND intent, wraps it
 * in a chooser, and tracks a Mixpanel event only after startActivity returns without throwing.
 */
package com.zendedex.spotlight.utils

import android.content.Context
import android.content.Intent
import android.util.Log
import com.zendedex.spotlight.service.MixpanelService

object ShareUtils {
    private const val TAG = "ShareUtils"

    /**
     * Share a deep link using the device's native share sheet
     */
    fun shareDeepLink(
        context: Context,
        deepLink: String,
        title: String? = null,
        subject: String? = null,
        mixpanelEvent: String? = null
    ) {
        Log.d(TAG, "Sharing deep link: $deepLink")
        
        // EXTRA_TEXT carries whatever is passed as deepLink; from shareGroupInvitation that is the
        // whole invitation message, not just the link.
        val intent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, deepLink)
            subject?.let { putExtra(Intent.EXTRA_SUBJECT, it) }
        }

        val chooser = Intent.createChooser(intent, title ?: "Share via").apply {
            // NEW_TASK lets a context that is not an activity, such as the application context,
            // start the chooser.
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }

        try {
            context.startActivity(chooser)

            // Track the share event if analytics event name is provided
            mixpanelEvent?.let {
                MixpanelService.getInstance(context)?.track(it, mapOf(
                    "deep_link" to deepLink,
                    "share_method" to "native_share_sheet"
                ))
            }
        } catch (e: Exception) {
            // A failure is only logged: the caller gets no signal and no event is tracked.
            Log.e(TAG, "Error sharing deep link", e)
        }
    }

    /**
     * Share a group invitation
     */
    fun shareGroupInvitation(
        context: Context,
        deepLink: String,
        groupName: String,
        isSchool: Boolean = false
    ) {
        // For example, groupName Chess Club with isSchool false gives Join my group "Chess Club"
        // on Spotlight! followed by the link.
        val message = if (isSchool) {
            "Join me at $groupName on Spotlight! $deepLink"
        } else {
            "Join my group \"$groupName\" on Spotlight! $deepLink"
        }
        
        val subject = if (isSchool) {
            "Invitation to join $groupName"
        } else {
            "Invitation to join $groupName group"
        }

        val analyticsEvent = if (isSchool) {
            "Shared School Invitation"
        } else {
            "Shared Group Invitation"
        }

        shareDeepLink(
            context = context,
            deepLink = message,
            title = "Invite friends",
            subject = subject,
            mixpanelEvent = analyticsEvent
        )
    }
}
