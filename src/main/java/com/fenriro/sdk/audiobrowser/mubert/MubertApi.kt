/*
 * Declares the Retrofit endpoints: four suspend POST calls that send a request body and return a
 * parsed response, plus a GET that fetches a file from any absolute URL; the relative paths
 * resolve against the base URL set in MubertApiService.
 */
package com.fenriro.sdk.audiobrowser.mubert

import okhttp3.ResponseBody

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface MubertApi {

    @POST("GetServiceAccess")
    suspend fun getPAT(
        @Body
        requestParams: GetPATRequest.GetPatRequestParams
    ): GetPATRequest.GetPatResponse

    @POST("GetPlayMusic")
    suspend fun loadChannels(
        @Body
        requestParams: GetPlayMusicRequestParams,
    ) : GetPlayMusicResponse

    @POST("RequestTrack")
    suspend fun requestTracks(
        @Body
        requestParams: RequestTrackRequestParams
    ) : RequestTrackResponse

    @POST("TrackStatus")
    suspend fun getTrackStatus(
        @Body
        requestParams: TrackStatusRequestParams
    ) : TrackStatusResponse

    @Streaming
    @GET
    suspend fun downloadFile(@Url fileUrl: String): ResponseBody
}
