/*
 * Wraps Firebase Remote Config behind a lazily created singleton, with typed getters keyed by
 * FirebaseRemoteConfigKey. setup has to run first: it turns off fetch throttling, registers the
 * bundled XML defaults, and then fetches and activates server values before calling the
 * completion. Each getter resolves its key through toString() and reads whatever values are
 * currently active. JSON parameters are decoded with Gson, and a parse failure becomes null.
 */
package com.zendedex.spotlight.service.firebase_remote_config

import android.app.Activity
import android.util.Log
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.ktx.remoteConfig
import com.google.firebase.remoteconfig.ktx.remoteConfigSettings
import com.google.gson.Gson
import com.zendedex.spotlight.R
import com.zendedex.spotlight.admob.codable.transcoder.CodablePollingTimeFirebaseConfig
import com.zendedex.spotlight.admob.dto.transcoder.DTOPollingTimeFirebaseConfig

class FirebaseRemoteConfigService private constructor() {

    companion object {
        val TAG = "FirebaseRemoteConfigService"
        /**
         * Java callers reach the lazy instance as sharedInstance() or as getInstance().
         */
        @get:JvmName("sharedInstance")
        val instance: FirebaseRemoteConfigService by lazy { FirebaseRemoteConfigService() }
        fun getInstance() = instance
    }

    fun setup(context: Activity, completion: () -> Unit) {

        val configSettings = remoteConfigSettings {
            // A zero interval lets every fetch go to the server instead of reusing a cached
            // result.
            minimumFetchIntervalInSeconds = 0
        }
        Firebase.remoteConfig.setConfigSettingsAsync(configSettings)

        Firebase.remoteConfig.setDefaultsAsync(R.xml.remote_config_defaults)
        Firebase.remoteConfig.fetchAndActivate()
            .addOnCompleteListener(context) { task ->
                if (task.isSuccessful) {
                    val updated = task.result
                    Log.d(TAG, "Config params updated: $updated")
                }
                // This runs on failure too, so startup goes on with the defaults or with values
                // activated earlier.
                completion()
            }
    }

    fun getString(key: FirebaseRemoteConfigKey): String {
        return Firebase.remoteConfig.getString(key.toString())
    }

    fun getInt(key: FirebaseRemoteConfigKey): Int {
        // Values outside the Int range wrap around, so 3000000000 becomes -1294967296.
        return Firebase.remoteConfig.getLong(key.toString()).toInt()
    }

    fun getBool(key: FirebaseRemoteConfigKey): Boolean {
        return Firebase.remoteConfig.getBoolean(key.toString())
    }

    fun getDouble(key: FirebaseRemoteConfigKey): Double {
        return Firebase.remoteConfig.getDouble(key.toString())
    }

    /**
     * T is reified so that T::class.java can be passed to Gson.
     */
    inline fun <reified T : Any> getCodable(key: FirebaseRemoteConfigKey): T? {
        val string = Firebase.remoteConfig.getString(key.toString())
        return try {
            val gson = Gson()
            gson.fromJson(string, T::class.java)
        } catch (e: Exception) {
            null
        }
    }

    val transcoderPollingTimeConfig: DTOPollingTimeFirebaseConfig?
        get() {
            val string = Firebase.remoteConfig.getString(FirebaseRemoteConfigKey.transcoderPollingTime.toString())
            val returnValue = try {
                val gson = Gson()
                gson.fromJson(string, CodablePollingTimeFirebaseConfig::class.java)
            } catch (e: Exception) {
                null
            }
            return returnValue?.asDTO()
        }
}
