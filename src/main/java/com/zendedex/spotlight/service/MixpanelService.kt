/*
 * Sends analytics to Mixpanel and Firebase Analytics and links the Mixpanel id to Branch.
 * getInstance builds the service from a Context, using the token in app resources. init records a
 * session. identify ties later events in both tools to one distinct id. The tracking methods send
 * named events with their properties.
 */
package com.zendedex.spotlight.service

import android.content.Context
import android.os.Bundle
import com.google.firebase.analytics.FirebaseAnalytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import com.zendedex.spotlight.R
import io.branch.referral.Branch
import org.json.JSONObject

class MixpanelService constructor(
    val context: Context,
    val mixpanelAPI: MixpanelAPI,
) {
    companion object {
        /**
         * Returns null when context is null. Otherwise it returns from inside apply with a new
         * wrapper around the shared MixpanelAPI.
         */
        fun getInstance(context: Context?): MixpanelService? {
            context?.apply {
                val appMixpanelToken = this.getString(R.string.app_mixpanel_token)
                val mixpanelAPI = MixpanelAPI.getInstance(this, appMixpanelToken, false)
                return MixpanelService(context, mixpanelAPI)
            }
            return null
        }
    }

    fun init() {
        mixpanelAPI.track("App Session")

        // Branch gets an empty string when Mixpanel has no distinct id yet.
        Branch.getInstance().setRequestMetadata("\$mixpanel_distinct_id", mixpanelAPI.distinctId ?: "")
    }

    fun identify(distinctId: String, userEmail: String?, userId: String) {
        // identify activity analytics
        mixpanelAPI.identify(distinctId)
        // identify people service analytics
        mixpanelAPI.people.identify(distinctId)
        // identify firebase analytics
        FirebaseAnalytics.getInstance(context).setUserId(distinctId)

        // Builds the people profile in the map's init block. Registered User is always sent as the
        // string True.
        mixpanelAPI.people.setMap(object : HashMap<String?, Any?>() {
            init {
                put("User Id", userId)
                // An account without an email (a social one that shares none) sends none.
                if (userEmail != null) put("\$email", userEmail)
                put("Registered User", "True")
            }
        })
    }

    /**
     * Firebase gets only the method, while Mixpanel gets both. For example, google sends method
     * social and provider google.
     */
    fun trackLogin(provider: TrackAuthProvider) {
        kotlin.run {
            FirebaseAnalytics.getInstance(context).logEvent(EventName.LOGIN.rawValue,
                Bundle().apply {
                    putString("method", provider.method)
                })
            mixpanelAPI.track(
                EventName.LOGIN.rawValue,
                JSONObject().apply {
                    put("method", provider.method)
                    put("provider", provider.rawValue)
                }
            )
        }
    }

    fun trackSignUp(provider: TrackAuthProvider) {
        kotlin.run {
            FirebaseAnalytics.getInstance(context).logEvent(EventName.SIGNUP.rawValue,
                Bundle().apply {
                    putString("method", provider.method)
                })
            mixpanelAPI.track(
                EventName.SIGNUP.rawValue,
                JSONObject().apply {
                    put("method", provider.method)
                    put("provider", provider.rawValue)
                }
            )
        }
    }

    fun track(eventName: String, properties: Map<String, String>) {
        // Each map entry becomes a string property of the JSON event.
        mixpanelAPI.track(
            eventName, JSONObject(properties)
        )
    }

    enum class TrackAuthProvider(val rawValue: String) {
        google("google"),
        facebook("facebook"),
        email("email");

        /**
         * google and facebook both map to social, and email maps to email.
         */
        val method: String
            get() = when (this) {
                google -> "social"
                facebook -> "social"
                email -> "email"
            }
    }

    enum class EventName(val rawValue: String) {
        /**
         * These raw values match Firebase's standard login and sign_up event names.
         */
        LOGIN("login"),
        SIGNUP("sign_up");
    }

    fun reset() {

    }
}
