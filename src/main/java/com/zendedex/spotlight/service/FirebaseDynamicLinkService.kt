/*
 * Builds short referral links that carry an inviter id and a challenge id, and reads an incoming
 * dynamic link from an Activity's intent. When an incoming link holds those ids, it records an
 * "Accepted Invite" Mixpanel event and hands the joined ids to a callback.
 */
package com.zendedex.spotlight.service

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.net.Uri
import android.util.Log
import com.google.firebase.dynamiclinks.DynamicLink
import com.google.firebase.dynamiclinks.FirebaseDynamicLinks
import org.json.JSONObject

@SuppressLint("StaticFieldLeak")
object FirebaseDynamicLinkService {

    val LOG_TAG = "DynamicLink"

    fun generateReferralLink(userId: Int, challengeId: Int, completion: (Uri?) -> Unit) {
        val lodiLink = "https://referral.example/referral"
        val coverstarLink= "https://join.example/referral"
        val link = "?invitedby=$userId&challengeId=$challengeId"

        FirebaseDynamicLinks.getInstance().createDynamicLink().apply {
            setLink(Uri.parse(coverstarLink+link))
            setDomainUriPrefix("https://join.example")
            // also passes each builder to its params function before build() is called on it.
            setAndroidParameters(DynamicLink.AndroidParameters.Builder("com.zendedex.spotlight").also(::androidLinkParams).build())
            setIosParameters(DynamicLink.IosParameters.Builder("Zendedex.Spotlight").also(::iosLinkParams).build())
            setSocialMetaTagParameters(DynamicLink.SocialMetaTagParameters.Builder().also(::coverstarLinkParams).build())
        }.buildShortDynamicLink()
            .addOnSuccessListener {
                completion(it.shortLink)
            }
    }

    private fun androidLinkParams(builder: DynamicLink.AndroidParameters.Builder) {
        builder.setMinimumVersion(41)
    }

    private fun iosLinkParams(builder: DynamicLink.IosParameters.Builder) {
        builder.setMinimumVersion("5.0.2")
        builder.setAppStoreId("<APP_STORE_ID>")
    }

    private fun socialLinkParams(builder: DynamicLink.SocialMetaTagParameters.Builder) {
        builder.setTitle("Lodi - Pinoy Talent Show")
        builder.setDescription("Win prizes and become a star!")
        builder.setImageUrl(
            Uri.parse("https://cdn-dev.example/assets/social.webp"))
    }

    /**
     * These are the title, description and preview image shown when the shared link is previewed.
     */
    private fun coverstarLinkParams(builder: DynamicLink.SocialMetaTagParameters.Builder) {
        builder.setTitle("Coverstar - Dance Challenges")
        builder.setDescription("Win prizes and become a star!")
        builder.setImageUrl(
            Uri.parse("https://cdn.example/assets/social.webp"))
    }
    /**
     * context must be an Activity, or the cast throws ClassCastException. The success and failure
     * listeners are bound to that Activity and are removed when it stops.
     */
    fun retrieveReferralInformation(context: Context,action: (String) -> Unit) {
        Log.e(LOG_TAG, "retrive ReferralInfomation")

        FirebaseDynamicLinks.getInstance()
            .getDynamicLink((context as Activity).intent)
            .addOnSuccessListener(context) { pendingDynamicLinkData ->
                pendingDynamicLinkData?.let {
                    Log.e(LOG_TAG, "addOnSuccessListener: " + it.link)
                    val link = it.link
                    // getBooleanQueryParameter is false when the parameter is missing or equal to
                    // "false" or "0", so invitedby=0 is handled like a missing inviter.
                    if (link != null && link.getBooleanQueryParameter("invitedby", false)) {
                        val invitedBy = link.getQueryParameter("invitedby")
                        val challengeId = link.getQueryParameter("challengeId")
                        Log.e(LOG_TAG, "addOnSuccessListener invited by: $invitedBy")

                        val properties = JSONObject()
                        // toString on a null value gives the text "null", so a missing challengeId
                        // is tracked as "null".
                        properties.put("Invited by", invitedBy.toString())
                        properties.put("Community Challenge Id", challengeId.toString())
                        // Tracking runs before the null check, so the event is recorded even when
                        // action is not called.
                        MixpanelService.getInstance(context)?.mixpanelAPI?.track("Accepted Invite",properties)

                        if (invitedBy != null && challengeId != null) {
                            // With invitedby=7 and challengeId=12, action receives "7-12".
                            action("${invitedBy}-${challengeId}")
                        }
                        // Returns from the listener lambda only, skipping the missing-inviter log
                        // below.
                        return@addOnSuccessListener
                    }
                    // This is reached when the link is null or invitedby is missing or
                    // false-valued.
                    Log.e(LOG_TAG, "addOnSuccessListener missing invitedby")

                }
            }
            .addOnFailureListener(context) {
                Log.e(LOG_TAG, "addOnFailureListener: " + it.localizedMessage)
            }
            .addOnCanceledListener {
                Log.e(LOG_TAG, "addOnCanceledListener")
            }
    }
}
