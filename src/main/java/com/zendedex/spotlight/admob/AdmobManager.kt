/*
 * Starts the Mobile Ads SDK. When the SDK reports it is ready, it reads an ads JSON string from
 * Firebase Remote Config, parses it with Gson, and stores the converted result in adRemoteConfig.
 * It then resets the daily show counters if needed and calls the completion. canShowAdmob
 * separately decides whether the current user may see ads, using remote flags and user fields. One
 * lazily built instance is shared, and adRemoteConfig stays null until the initialization callback
 * has run.
 */
package com.zendedex.spotlight.admob

import android.content.Context
import com.google.android.gms.ads.MobileAds
import com.google.android.gms.ads.RequestConfiguration
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.gson.Gson
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.admob.codable.CodableAdsFirebaseConfig
import com.zendedex.spotlight.admob.dto.DTOAdsFirebaseConfig
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.UserManager

class AdmobManager {
    companion object {
        val TAG = this.javaClass.name

        /**
         * Built on first access. Kotlin's default lazy mode is synchronized, so concurrent first
         * reads get the same object.
         */
        val instance: AdmobManager by lazy { AdmobManager() }
    }

    /**
     * Null before config's callback runs, and also when the remote JSON failed to parse.
     */
    var adRemoteConfig: DTOAdsFirebaseConfig? = null

    fun config(context: Context, completion: (() -> Unit)? = null) {
        MobileAds.initialize(context) {
            // The return value is discarded, so this is called only for its side effects.
            FirebaseRemoteConfigService.getInstance()
            val firebaseJson = Firebase.remoteConfig.getString(FirebaseRemoteConfigKey.adsConfig.toString())
            var codableConfig: CodableAdsFirebaseConfig?
            try {
                codableConfig = Gson().fromJson(firebaseJson, CodableAdsFirebaseConfig::class.java)
            }catch (err: Exception){
                codableConfig = null
            }
            this.adRemoteConfig = codableConfig?.asDTO()

            AdmobShares.resetShowingCountIfNeeded()

            completion?.invoke()
        }
    }

    private fun configTestDevice() {
        val testDeviceIds = listOf("792BE2ECB633867701025C92F65A9602")
        val configuration = RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build()
        MobileAds.setRequestConfiguration(configuration)
    }

    /**
     * Checks run in order and the first match wins. A missing or unregistered user follows the
     * unregistered-user flag. A creator gets no ads while the creator feature flag is on, and a
     * premium subscriber gets none. Anyone else sees ads unless the profile is restricted. For
     * example, a registered non-creator, non-premium, unrestricted user gets true.
     */
    fun canShowAdmob(): Boolean {
        val enableAdToUnregisterUser =
            FirebaseRemoteConfigService.getInstance().getBool(FirebaseRemoteConfigKey.enableAdsToUnregisteredUser)

        val user = UserManager.getInstance(SpotlightApp.context).user
        if (user == null){
            return enableAdToUnregisterUser
        }

        if (user.isUnregisterUser){
            return enableAdToUnregisterUser
        }
        val premiumFeatureEnabled = FirebaseRemoteConfigService.getInstance().getBool(FirebaseRemoteConfigKey.enabledDisableAdsForVerifiedUserFeature)
        if (premiumFeatureEnabled && user.isCreator){
            return false
        }
        if (user.isPremiumSubscriber){
            return false
        }
        return !user.isRestrictedProfile
    }
}
