/*
 * Builds one shared Retrofit client for the iTunes service and offers two calls that turn its
 * replies into songs. getInstance creates the manager on first use, and the constructor builds the
 * HTTP stack once; later calls reuse it. getTrackList pages through song search results and
 * getTrack fetches one song by id. Both subscribe on the computation scheduler and unwrap the
 * Tracks reply into Song values.
 */
package com.zendedex.spotlight.presentation.songs.itunes;

import com.zendedex.spotlight.AppConfiguration;
import com.zendedex.spotlight.presentation.songs.Song;

import io.reactivex.Single;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class ITunesManager {
    private ITunesApi mITunesApi;
    private static final String LOG_TAG = "ITunesManager";
    public static final String BASE_URL = "https://itunes.apple.com";
    /**
     * Created on the first getInstance call and shared from then on.
     */
    private static ITunesManager instance;

    private ITunesManager() {
        this.mITunesApi = createItunesAPIService();
    }

    /**
     * Synchronized so two threads calling at once cannot each build a manager; the null check and
     * the assignment both happen under the class lock.
     */
    public static synchronized ITunesManager getInstance() {
        if (instance == null) {
            instance = new ITunesManager();
        }
        return instance;
    }

    /**
     * Calls fail once a read takes over 10 seconds or a connect over 5 seconds. Request-line
     * logging is added only in dev builds.
     */
    private static synchronized ITunesApi createItunesAPIService() {
        OkHttpClient okHttpClient = new OkHttpClient();
        OkHttpClient.Builder okHttpClientBuilder = okHttpClient.newBuilder();
        okHttpClientBuilder.readTimeout(10, TimeUnit.SECONDS);
        okHttpClientBuilder.connectTimeout(5, TimeUnit.SECONDS);
        if(AppConfiguration.Companion.isDevBuild()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BASIC);
            okHttpClientBuilder.addInterceptor(logging);
        }
        OkHttpClient client = okHttpClientBuilder.build();

        return new Retrofit.Builder()
                    // The service's address is a setting (spotlight.itunes.url), so a run can point it at this machine.
                    .baseUrl(System.getProperty("spotlight.itunes.url", BASE_URL)).client(client)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build().create(ITunesApi.class);
    }

    /**
     * Passes limit before offset to match searchTracks' parameter order, and fixes entity to song
     * so only tracks come back. A reply with no results list maps to null instead of a list.
     */
    public Single<List<Song>> getTrackList(String query, int offset, int limit) {
        return mITunesApi.searchTracks(query, limit, offset, "song")
                .subscribeOn(Schedulers.computation()).map(
                        (Function<Tracks, List<Song>>) iTunesBase -> {
                            if(iTunesBase == null || iTunesBase.getResults() == null) {
                                return null;
                            } else {
                                return iTunesBase.getResults();
                            }
                        });
    }

    /**
     * Looks the id up and keeps only the first result; a reply with no list, or with a result
     * count of zero or less, maps to null.
     */
    public Single<Song> getTrack(String trackId) {
        return mITunesApi.getTrack(trackId)
                .subscribeOn(Schedulers.computation())
                .map(new Function<Tracks, Song>() {
                    @Override
                    public Song apply(Tracks iTunesBase) throws Exception {
                        if(iTunesBase == null || iTunesBase.getResults() == null
                                || iTunesBase.getResultCount() <= 0) {
                            return null;
                        } else {
                            return iTunesBase.getResults().get(0);
                        }
                    }
                });
    }
}
