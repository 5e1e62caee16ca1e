/*
 * Declares the Retrofit calls for Giphy trending, search, lookup by ID and file download. Relative
 * paths resolve against the service's base URL.
 */
package com.fenriro.sdk.veui.data.stickers

import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Query
import retrofit2.http.Url

/**
 * Public interface that declares schema to load stickers and gifs from Giphy.
 */
internal interface GiphyStickerApi {

    @GET("stickers/trending")
    suspend fun getTrending(
        @Query("offset") offset: Int,
        @Query("rating") rating: String,
        @Query("limit") limit: Int = DEFAULT_LIMIT,
    ): StickerResponse

    @GET("stickers/search")
    suspend fun search(
        @Query("q") query: String,
        @Query("offset") offset: Int,
        @Query("rating") rating: String,
        @Query("limit") limit: Int = DEFAULT_LIMIT,
    ): StickerResponse

    /**
     * No limit is sent here, and the ids are passed as a single string.
     */
    @GET("gifs/")
    suspend fun getPredefined(
        @Query("offset") offset: Int,
        @Query("ids") ids: String,
        @Query("rating") rating: String,
    ): StickerResponse

    @GET
    suspend fun downloadStickerFile(@Url fileUrl: String): ResponseBody

    companion object {
        const val DEFAULT_LIMIT = 50
    }
}
