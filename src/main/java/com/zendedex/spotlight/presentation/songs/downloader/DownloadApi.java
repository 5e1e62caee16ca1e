/*
 * Retrofit interface that GETs an absolute URL and streams the response body rather than buffering
 * it, as an RxJava Single.
 */
package com.zendedex.spotlight.presentation.songs.downloader;

import io.reactivex.Single;

import okhttp3.ResponseBody;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface DownloadApi {

    @Streaming
    @GET
    Single<Response<ResponseBody>> downloadFile(@Url String url);
}
