/*
 * Retrofit interface for the iTunes search and lookup endpoints; both replies are parsed into
 * Tracks and delivered as an RxJava Single.
 */
package com.zendedex.spotlight.presentation.songs.itunes;

import io.reactivex.Single;

import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ITunesApi {

    @GET("search")
    Single<Tracks> searchTracks(
            @Query("term") String query,
            @Query("limit") int limit,
            @Query("offset") int offset,
            @Query("entity") String entity
    );

    @GET("lookup")
    Single<Tracks> getTrack(@Query("id") String trackId);
}
