/*
 * Declares two Retrofit GET calls that each take the full request URL: one parses the effects
 * list, one streams raw effect bytes.
 */
package com.fenriro.sdk.arcloud.data.source.remote

import com.fenriro.sdk.arcloud.data.source.model.RemoteEffectsResponse
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface EffectsApi {

    @GET
    suspend fun getEffects(@Url url: String): RemoteEffectsResponse

    @GET
    @Streaming
    suspend fun getEffectData(@Url url: String): ResponseBody

}
