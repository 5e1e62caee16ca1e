/*
 * Supplies AWS SDK credentials by blocking the calling thread until an Amplify auth session fetch
 * completes, then turns the session's Cognito temporary credentials into BasicSessionCredentials.
 * refresh only starts a forced session refresh and does not wait for it.
 */
package com.zendedex.spotlight.service

import android.util.Log
import com.amazonaws.auth.AWSCredentials
import com.amazonaws.auth.AWSCredentialsProvider
import com.amazonaws.auth.BasicSessionCredentials
import com.amplifyframework.auth.AWSTemporaryCredentials
import com.amplifyframework.auth.cognito.AWSCognitoAuthSession
import com.amplifyframework.auth.options.AuthFetchSessionOptions
import com.amplifyframework.core.Amplify
import java.util.concurrent.CountDownLatch

/**
 * The nested let lambdas each declare their own it, which shadows the outer one.
 */
@Suppress("NAME_SHADOWING")
class AmplifyAWSCredentialsProvider : AWSCredentialsProvider {

    override fun getCredentials(): AWSCredentials {
        // This is written inside the callback and read after await; the latch makes the write
        // visible to this thread.
        var type: AWSCredentials? = null
        val latch = CountDownLatch(1)
        try {
            // If the session is not a Cognito session, or its credentials are not temporary ones,
            // type stays null.
            Amplify.Auth.fetchAuthSession({ result ->
                type = (result as? AWSCognitoAuthSession)?.let {
                    (it.awsCredentialsResult?.value as? AWSTemporaryCredentials)?.let {
                        BasicSessionCredentials(
                            it.accessKeyId,
                            it.secretAccessKey,
                            it.sessionToken
                        )
                    }
                }
                latch.countDown()
            
            }, {
                // The error callback also releases the latch, leaving type null so the method
                // throws instead of waiting forever.
                latch.countDown()
            })
            // Waits with no timeout until one of the two callbacks runs.
            latch.await()
            // The IllegalStateException thrown here is caught by the catch below, logged, and
            // thrown again with the same message.
            return type ?: throw IllegalStateException("Failed to get credentials")
        } catch (error: Exception) {
            Log.e("MyCredentialsProvider", "getCredentials() error: $error")
            throw IllegalStateException("Failed to get credentials")
        }
    }
    override fun refresh() {
        // Both callbacks are empty, so the refresh result and any error are dropped; the method
        // returns at once.
        Amplify.Auth.fetchAuthSession(AuthFetchSessionOptions.builder().forceRefresh(true).build(),
            {},{})
    }
}
