/*
 * Declares the Retrofit endpoints for the catalogue: paged song lists, search, playlists, tags,
 * tag-filtered songs, a single song and file downloads. Paged calls take page[number] and
 * page[size]. getPlaylistTracks and downloadFile return a raw ResponseBody for the caller to read
 * and close. The others are decoded into typed models by the converter.
 */
package com.fenriro.sdk.audiobrowser.soundstripe

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Streaming
import retrofit2.http.Url

internal interface SoundstripeApi {

    @GET("/v1/songs?include=songs.audio_files")
    suspend fun getTracks(
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int
    ): SoundstripeResponse

    @GET("/v1/songs?")
    suspend fun searchTracks(
        @Query("filter[q]") query: String?,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int
    ): SoundstripeResponse

    @GET("/v1/playlists")
    suspend fun getPlaylists(
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int
    ): SoundstripePlaylistsResponse

    /**
     * Without a leading slash this path resolves relative to the base URL's path. The "/v1/..."
     * forms replace that path.
     */
    @GET("v1/playlists/{Id}?include=songs.audio_files,songs.artists")
    suspend fun getPlaylistTracks(
        @Path(value = "Id") playlistId: String,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int
    ): ResponseBody

    @GET
    @Streaming
    suspend fun downloadFile(@Url fileUrl: String): ResponseBody
    @GET("v1/tags")
    suspend fun getTags(
        @Query("filter[category]") category: String,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int
    ): SoundstripeTagsResponse

    /**
     * Each map entry becomes its own query parameter, so callers choose the filter keys.
     */
    @GET("v1/songs")
    suspend fun getTracksByTag(
        @QueryMap filter: Map<String, String>,
        @Query("page[number]") pageNumber: Int,
        @Query("page[size]") pageSize: Int
    ): SoundstripeResponse

    @GET("v1/songs/{song_id}")
    suspend fun getTrackById(@Path("song_id") songId: String): SoundstripeSongsResponse
}
