/*
 * Adds auth and JSON headers to each outgoing request and asks for a token refresh when the server
 * answers 401. Any exception thrown during the call becomes a synthetic response instead of
 * propagating.
 */
package com.zendedex.spotlight.api

import android.content.Context
import com.zendedex.spotlight.users.UserManager
import okhttp3.Interceptor
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody

class AuthTokenInterceptor(private val mContext: Context) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
        // The token is read from UserManager on every call, so a refreshed token applies to later
        // requests.
        val token = UserManager.getInstance(mContext).token
        val request: Request = builder
            .header("Authorization", token)
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")
            .build()

        try {
            val response = chain.proceed(request)
            if (response.code == 401) {
                // The 401 response itself is still returned, and this request is not resent here.
                TokenManager.instance.refreshToken(mContext)
            }
            return response
        } catch (e: Exception) {
            // Exceptions from the chain become a code 999 response carrying the exception message,
            // or a fixed fallback text, and the exception's string form in braces as the body.
            return Response.Builder()
                .request(request)
                .protocol(Protocol.HTTP_1_1)
                .code(999)
                .message(e.localizedMessage ?: "AuthTokenInterceptor")
                .body("{$e}".toResponseBody(null))
                .build()
        }
    }
}
