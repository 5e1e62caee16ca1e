/*
 * Keeps the Cognito user-pool tokens fresh by forcing a session fetch through Amplify and saving
 * the new tokens to shared preferences. startRefreshToken starts a timer that calls refreshToken
 * on a background thread, and refreshToken can also be called directly. Every call to
 * startRefreshToken creates a new Timer, so calling it twice runs two schedules side by side.
 * Failures are only logged and the stored tokens are left unchanged.
 */
package com.zendedex.spotlight.api

import android.content.Context
import android.util.Log
import com.amplifyframework.auth.AWSCognitoUserPoolTokens
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.options.AuthFetchSessionOptions
import com.amplifyframework.core.Amplify
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import java.util.Timer
import java.util.TimerTask

class TokenManager {
    companion object {
        /**
         * A lazy singleton, created on first access and shared by all callers.
         */
        val instance: TokenManager by lazy { TokenManager() }
    }

    val LOG_TAG = "TokenManager"

    fun startRefreshToken() {
        Log.d(LOG_TAG, "Start refresh token every 5 minutes")
        // Both delays are 300000 ms, which is five minutes, so the first refresh waits a full
        // period instead of running at once.
        Timer().scheduleAtFixedRate(object : TimerTask() {
            override fun run() {
                // If the app instance is gone, this tick is skipped but the timer keeps firing.
                val context =
                    SpotlightApp.instance?.applicationContext ?: return
                refreshToken(context)
            }
        }, 300000, 300000)
    }

    fun refreshToken(context: Context) {
        // Setting forceRefresh(true) makes Amplify fetch new tokens instead of returning cached
        // ones.
        val refreshTokenOptions = AuthFetchSessionOptions.builder().forceRefresh(true).build()
        Amplify.Auth.fetchAuthSession(refreshTokenOptions,
            { result ->
                try {
                    val session = result as AWSCognitoAuthSession
                    // A failed tokens result has a null value, so this cast throws and the catch
                    // logs it.
                    val cognitoTokens = session.userPoolTokensResult.value as AWSCognitoUserPoolTokens

                    Log.d(LOG_TAG, "Refreshed access token")
                    SharedPreferenceUtils.saveToken(context, cognitoTokens)
                } catch (error: Exception) {
                    Log.e(LOG_TAG, "Failed to parse tokens: $error")
                }
            },
            { error -> Log.e(LOG_TAG, "Failed to fetch session: $error") })
    }
}
