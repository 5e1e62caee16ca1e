/*
 * Wraps the calls of the Retrofit-generated SpotlightApi service in RxJava Singles. Each Single
 * unpacks the server's SpotlightApiResponse envelope, so callers receive the payload (a user, a
 * post, a list of posts, settings and so on) rather than the wrapper. One process-wide instance
 * builds the OkHttp client, Retrofit and the service once, then keeps the service in mSpotlightApi
 * for all later calls. Each public method issues its request, moves the work onto the computation
 * scheduler and reduces the envelope to its data field. When data is absent, many methods log the
 * server message, and they fall back to either null or an empty list depending on the method.
 * Several methods take the signed-in user's id from UserManager, and the post feeds also pass
 * their posts through ImageCache before emitting them.
 */
package com.zendedex.spotlight.api;

import android.content.Context;
import android.system.ErrnoException;
import android.util.Log;

import com.zendedex.spotlight.AppConfiguration;
import com.zendedex.spotlight.api.response.SpotlightApiMetaResponse;
import com.zendedex.spotlight.api.response.SpotlightApiResponse;
import com.zendedex.spotlight.cleansource.domain.dto.CodableConsentDetection;
import com.zendedex.spotlight.comment.Comment;
import com.zendedex.spotlight.comment.CommentBody;
import com.zendedex.spotlight.device.DeviceInfo;
import com.zendedex.spotlight.device.DeviceInfoBody;
import com.zendedex.spotlight.device.PlatformEndpoint;
import com.zendedex.spotlight.device.PlatformEndpointBody;
import com.zendedex.spotlight.notifications.Notification;
import com.zendedex.spotlight.presentation.discover.featured.FeaturedTrack;
import com.zendedex.spotlight.presentation.discover.trending.HashTag;
import com.zendedex.spotlight.presentation.songs.Song;
import com.zendedex.spotlight.presentation.songs.category.Category;
import com.zendedex.spotlight.settings.NotificationSettings;
import com.zendedex.spotlight.users.User;
import com.zendedex.spotlight.users.UserBody;
import com.zendedex.spotlight.users.UserId;
import com.zendedex.spotlight.users.UserManager;
import com.zendedex.spotlight.users.UserStats;
import com.zendedex.spotlight.utils.ImageCache;
import com.zendedex.spotlight.videofeeds.Flag;
import com.zendedex.spotlight.videofeeds.FlagBody;
import com.zendedex.spotlight.videofeeds.Likes;
import com.zendedex.spotlight.videofeeds.LikesBody;
import com.zendedex.spotlight.videofeeds.Post;
import com.zendedex.spotlight.videofeeds.PostBody;
import com.zendedex.spotlight.videofeeds.PostId;

import io.reactivex.Single;
import io.reactivex.SingleSource;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Holds one shared SpotlightApi service, reached through getInstance because the constructor is
 * private. Both fields are public and set once in the constructor, so other code can read them
 * directly. postComment passes this instance to a Kotlin extension function as its first argument.
 */
public class SpotlightApiManager {
    /**
     * Tag for all of this class's Log output, so filtering logcat by it shows every failure and
     * null response this class reports.
     */
    private static final String LOG_TAG = "SpotlightApiManager";

    /**
     * Retrofit proxy built once by createApiService. Every public method sends its request through
     * it, so the base URL, timeouts and interceptors chosen there apply to all of them.
     */
    public SpotlightApi mSpotlightApi;
    /**
     * Application context rather than the caller's context, so the singleton does not hold on to
     * an activity. It is handed to AuthTokenInterceptor, UserManager and ImageCache, and it is
     * used to read the base URL resource.
     */
    public Context mContext;

    /**
     * Lazily created shared instance, written only inside the class-level lock of getInstance and
     * never cleared, so it lasts for the rest of the process.
     */
    private static SpotlightApiManager instance = null;

    /**
     * Synchronized on the class so that two threads calling at once cannot both see null and build
     * two clients. The context argument matters only on the first call; later calls return the
     * existing instance and ignore the context they pass.
     */
    public synchronized static SpotlightApiManager getInstance(final Context context) {
        if (null == instance) {
            instance = new SpotlightApiManager(context);
        }
        return instance;
    }

    private SpotlightApiManager(final Context context) {
        // Must be set before createApiService runs, because that method reads mContext for the
        // auth interceptor and for the base URL string resource.
        mContext = context.getApplicationContext();
        mSpotlightApi = createApiService();
    }

    /**
     * Builds the HTTP stack in a fixed order: timeouts, optional body logging, the auth
     * interceptor, then Retrofit with Gson conversion and RxJava 2 call adapters. It returns the
     * generated SpotlightApi implementation and is called only from the constructor.
     */
    private synchronized SpotlightApi createApiService() {
        OkHttpClient.Builder httpClient = new OkHttpClient().newBuilder();
        // OkHttp fails the request with an IOException when a connection is not established within
        // 5 seconds or a read stalls for more than 10 seconds. The returned Single then ends with
        // that error instead of reaching the map step.
        httpClient.readTimeout(10, TimeUnit.SECONDS);
        httpClient.connectTimeout(5, TimeUnit.SECONDS);

        // Full request and response bodies are logged only in dev builds; other builds never add
        // this interceptor.
        if (AppConfiguration.Companion.isDevBuild()) {
            HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
            logging.setLevel(HttpLoggingInterceptor.Level.BODY);
            httpClient.addInterceptor(logging);
        }

        // OkHttp runs application interceptors in the order they were added. In dev builds the
        // logging interceptor therefore sees each request before this one does, and whatever
        // AuthTokenInterceptor changes on the request is absent from the logged copy.
        httpClient.addInterceptor(new AuthTokenInterceptor(mContext));

        // This single client carries every request made through the service, so its connection
        // pool, timeouts and interceptors are shared by all methods below.
        OkHttpClient client = httpClient.build();

        // Read from a string resource. Retrofit's builder throws IllegalArgumentException when the
        // URL's path does not end in a slash, so a bad value fails inside the first getInstance
        // call.
        String baseUrl = mContext.getString(com.zendedex.spotlight.R.string.base_api_url);

        // GsonConverterFactory turns JSON bodies into SpotlightApiResponse envelopes, and
        // RxJava2CallAdapterFactory.create() lets the interface methods return Single. That
        // adapter runs each call synchronously on whichever thread subscribes, which is why every
        // method below adds subscribeOn.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build();

        return retrofit.create(SpotlightApi.class);
    }

    /**
     * Looks up the numeric id for a user name. The lambda returns the envelope's data when
     * present. Otherwise it logs the server message if there is one, or logs that the envelope
     * itself was null, and then falls through to null.
     */
    public Single<UserId> getUserId(final String userName) {
        // The service call only builds a cold Single: nothing is sent until someone subscribes,
        // and each new subscription sends the request again.
        Single<SpotlightApiResponse<UserId>> userIdSingle = mSpotlightApi.userIdFromName(userName);

        // subscribeOn moves the synchronous network call onto the computation scheduler. No
        // observeOn follows, so subscribers get the result on that thread and have to switch to
        // the main thread themselves before touching views.
        return userIdSingle.subscribeOn(Schedulers.computation())
                .map(userIdSpotlightApiResponse -> {

                    if (userIdSpotlightApiResponse != null) {
                        if (userIdSpotlightApiResponse.getData() != null) {
                            return userIdSpotlightApiResponse.getData();
                        } else {
                            if (userIdSpotlightApiResponse.getMessage() != null) {
                                Log.e(LOG_TAG,
                                        "User Id response returned error: " + userIdSpotlightApiResponse.getMessage());
                            }
                        }
                    } else {
                        Log.e(LOG_TAG, "User Id response is null");
                    }
                    return null;
                });
    }

    /**
     * Fetches song categories and returns them sorted by display order. The first map never yields
     * null: it returns the envelope's data, or an empty list when the envelope or its data is
     * missing. The sorting step therefore always receives a list.
     */
    public Single<List<Category>> getCategoryList() {
        Single<SpotlightApiResponse<List<Category>>> songsBySearchSingle =
                mSpotlightApi.getCategories();

        return songsBySearchSingle
                .subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Category>>, List<Category>>() {
                    @Override
                    public List<Category> apply(SpotlightApiResponse<List<Category>> songs) throws Exception {
                        if (songs != null) {
                            if (songs.getData() != null) {
                                return songs.getData();
                            } else {
                                if (songs.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "Song Categories response returned error: " + songs.getMessage());
                                }
                            }
                        }
                        // Reached both for a null envelope and for an envelope without data. In
                        // either case an empty list is emitted rather than an error, so the caller
                        // just sees no categories.
                        Log.e(LOG_TAG, "Song Categories response is null");
                        return new ArrayList<>();
                    }
                }).map(new Function<List<Category>, List<Category>>() {
                    // Second stage of the chain; it runs on the same computation thread right
                    // after the unwrapping map.
                    @Override
                    public List<Category> apply(List<Category> categories) throws Exception {

                        if (categories != null) {
                            // Sorts a copy, so the list held by the response envelope keeps the
                            // server's order.
                            List<Category> sortedCategories = new ArrayList<>(categories);
                            Collections.sort(sortedCategories, new Comparator<Category>() {
                                public int compare(Category category1, Category category2) {
                                    // Ascending by display order. For orders 3, 1 and 2 the result
                                    // is 1, 2, 3; comparing order 2 with order 5 gives -3, which
                                    // places the first category ahead. Collections.sort is stable,
                                    // so categories with equal display order keep their server
                                    // order.
                                    return category1.getDisplayOrder() - category2.getDisplayOrder();
                                }
                            });
                            return sortedCategories;
                        } else {
                            Log.e(LOG_TAG, "Cannot sort categories list when the list is null");
                            return null;
                        }
                    }
                });
    }

    /**
     * Pages through the given user's notifications; userId, offset and limit go to the service
     * unchanged. A missing envelope or missing data yields an empty list, so callers cannot tell a
     * page with no notifications from a response that carried only an error message.
     */
    public Single<List<Notification>> getNotifications(int userId, int offset, int limit) {

        Single<SpotlightApiResponse<List<Notification>>> notifications =
                mSpotlightApi.getNotifications(userId, offset, limit);

        return notifications.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Notification>>, List<Notification>>() {
                    @Override
                    public List<Notification> apply(SpotlightApiResponse<List<Notification>>  notifications) throws Exception {
                        if (notifications != null) {
                            if (notifications.getData() != null) {
                                return notifications.getData();
                            } else {
                                if (notifications.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "Notifications response returned error: " + notifications.getMessage());
                                }
                            }
                        }
                        Log.e(LOG_TAG, "Notifications response is null");
                        return new ArrayList<>();
                    }
                });

    }

    /**
     * Fetches trending hashtags. minRecency, offset, limit and name are passed through unchanged,
     * and, as in getNotifications, the fallback is an empty list rather than null.
     */
    public Single<List<HashTag>> getTopHashTags(int minRecency, int offset, int limit, String name) {

        Single<SpotlightApiResponse<List<HashTag>>> hashtags =
                mSpotlightApi.getTopHashTags(minRecency, offset, limit, name);

        return hashtags.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<HashTag>>, List<HashTag>>() {
                    @Override
                    public List<HashTag> apply(SpotlightApiResponse<List<HashTag>> hashtags) throws Exception {
                        if (hashtags != null) {
                            if (hashtags.getData() != null) {
                                return hashtags.getData();
                            } else {
                                if (hashtags.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "Top HashTags response returned error: " + hashtags.getMessage());
                                }
                            }
                        }
                        Log.e(LOG_TAG, "Top HashTags response is null");
                        return new ArrayList();
                    }
                });

    }

    /**
     * Registers the device's push token for the signed-in user and emits the PlatformEndpoint the
     * server created, or null when the envelope has no data.
     */
    public Single<PlatformEndpoint> createPlatformEndpoint(final String firebaseDeviceToken, final String deviceKey) {
        // The user id is read when this method is called, not when the Single is subscribed, so it
        // belongs to whoever is signed in at call time. getUser()'s result is dereferenced right
        // away, so a user must already be loaded before calling.
        final int userId = UserManager.getInstance(mContext).getUser().getUserId();
        Log.d(LOG_TAG, "Creating PlatformEndpoint for firebase device token");
        // Device type code placed in the request body; this code uses 1 for Android.
        final int deviceTypeAndroid = 1;

        Single<SpotlightApiResponse<PlatformEndpoint>> platformEndpointResponse =
                mSpotlightApi.createPlatformEndpoint(userId, new PlatformEndpointBody(deviceTypeAndroid, firebaseDeviceToken, "deviceKey"));

        return platformEndpointResponse.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<PlatformEndpoint>, PlatformEndpoint>() {
                    @Override
                    public PlatformEndpoint apply(SpotlightApiResponse<PlatformEndpoint> platformEndpoint) throws Exception {

                        if (platformEndpoint != null) {
                            if (platformEndpoint.getData() != null) {
                                Log.e(LOG_TAG, "PlatformEndpoint returned: " + (platformEndpoint.getData()));
                                return platformEndpoint.getData();
                            } else {
                                if (platformEndpoint.getMessage() != null) {
                                    Log.e(LOG_TAG, "PlatformEndpoint returned error: " + (platformEndpoint.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "PlatformEndpoint response is null");
                        return null;
                    }
                });
    }

    /**
     * Sends the crypto key, app name, OS version and app version for the signed-in user, whose id
     * is read at call time as in createPlatformEndpoint. Emits the stored DeviceInfo, or null when
     * data is missing.
     */
    public Single<DeviceInfo> setDeviceInfo(final String cryptoKey, final String appName,
                                            final String osVersion, final String appVersion) {

        final int userId = UserManager.getInstance(mContext).getUser().getUserId();

        Single<SpotlightApiResponse<DeviceInfo>> deviceInfoResponse =
                mSpotlightApi.setDeviceInfo(userId, new DeviceInfoBody(cryptoKey, appName, osVersion, appVersion));

        return deviceInfoResponse.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<DeviceInfo>, DeviceInfo>() {
                    @Override
                    public DeviceInfo apply(SpotlightApiResponse<DeviceInfo> deviceInfoData) throws Exception {

                        if (deviceInfoData != null) {
                            if (deviceInfoData.getData() != null) {
                                return deviceInfoData.getData();
                            } else {
                                if (deviceInfoData.getMessage() != null) {
                                    Log.e(LOG_TAG, "DeviceInfo response returned error: " + (deviceInfoData.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "DeviceInfo response is null");
                        return null;
                    }
                });
    }

    /**
     * Creates a post for the signed-in user from the clip URL, track id, caption and music
     * category. soundPostId and createOriginalSound are boxed, so callers may pass null for them,
     * and PostBody receives exactly what was given. Emits the server's Post, or null when data is
     * missing.
     */
    public Single<Post> createUserPost(final String clipUrl, final String trackSpotifyId, final String caption
    , final String musicCategoryId, final Integer soundPostId, final Boolean createOriginalSound) {
        final int userId = UserManager.getInstance(mContext).getUser().getUserId();

        Single<SpotlightApiResponse<Post>> createUserPostResponse =
                mSpotlightApi.createUserPost(userId, new PostBody(clipUrl, trackSpotifyId, caption, musicCategoryId, soundPostId, createOriginalSound));

        return createUserPostResponse.subscribeOn(Schedulers.computation())
                .map(createUserPostBody -> {
                    if (createUserPostBody != null) {
                        if (createUserPostBody.getData() != null) {
                            return createUserPostBody.getData();
                        } else {
                            if (createUserPostBody.getMessage() != null) {
                                Log.e(LOG_TAG, "Post response returned error: " + (createUserPostBody.getMessage()));
                            }
                        }
                    }
                    Log.e(LOG_TAG, "Post response is null");
                    return null;
                });
    }

    /**
     * Top posts filtered by minRecency and paged by offset and limit. The fallback is null, not an
     * empty list as in getNotifications.
     */
    public Single<List<Post>> getTopPosts(int minRecency, int offset, int limit) {
        Single<SpotlightApiResponse<List<Post>>> topPosts =
                mSpotlightApi.getTopPosts(minRecency, offset, limit);

        return topPosts.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Post>>, List<Post>>() {
                    @Override
                    public List<Post> apply(SpotlightApiResponse<List<Post>>  posts) throws Exception {
                        if (posts != null) {
                            if (posts.getData() != null) {
                                return posts.getData();
                            } else {
                                if (posts.getMessage() != null) {
                                    Log.e(LOG_TAG, "Top posts response returned error: " + (posts.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "Top posts response is null");
                        return null;
                    }
                });
    }

    /**
     * Top users with the same minRecency, offset and limit paging as getTopPosts; logs any server
     * message and falls back to null.
     */
    public Single<List<User>> getTopUsers(int minRecency, int offset, int limit) {
        Single<SpotlightApiResponse<List<User>>> users =
                mSpotlightApi.getTopUsers(minRecency, offset, limit);

        return users.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<User>>, List<User>>() {
                    @Override
                    public List<User> apply(SpotlightApiResponse<List<User>>  users) throws Exception {
                        if (users != null) {
                            if (users.getData() != null) {
                                return users.getData();
                            } else {
                                if (users.getMessage() != null) {
                                    Log.e(LOG_TAG, "Top users response returned error: " + (users.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "Top users response is null");
                        return null;
                    }
                });
    }

    /**
     * Top songs, paged like getTopPosts. Errors are logged with the word tracks, and the fallback
     * is null.
     */
    public Single<List<Song>> getTopSongs(int minRecency, int offset, int limit) {
        Single<SpotlightApiResponse<List<Song>>> topSongs =
                mSpotlightApi.getTopSongs(minRecency, offset, limit);

        return topSongs.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Song>>, List<Song>>() {
                    @Override
                    public List<Song> apply(SpotlightApiResponse<List<Song>> topTracks) throws Exception {
                        if (topTracks != null) {
                            if (topTracks.getData() != null) {
                                return topTracks.getData();
                            } else {
                                if (topTracks.getMessage() != null) {
                                    Log.e(LOG_TAG, "Top tracks response returned error: " + (topTracks.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "Top tracks response is null");
                        return null;
                    }
                });

    }

    /**
     * Featured tracks, paged by offset and limit with no recency filter; logs any server message
     * and falls back to null.
     */
    public Single<List<FeaturedTrack>> getFeaturedTracks(int offset, int limit) {
        Single<SpotlightApiResponse<List<FeaturedTrack>>> featuredTracks =
                mSpotlightApi.getFeaturedTracks(offset, limit);

        return featuredTracks.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<FeaturedTrack>>, List<FeaturedTrack>>() {
                    @Override
                    public List<FeaturedTrack> apply(SpotlightApiResponse<List<FeaturedTrack>> featuredTracks) throws Exception {
                        if (featuredTracks != null) {
                            if (featuredTracks.getData() != null) {
                                return featuredTracks.getData();
                            } else {
                                if (featuredTracks.getMessage() != null) {
                                    Log.e(LOG_TAG, "Featured tracks response returned error: " + (featuredTracks.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "Featured tracks response is null");
                        return null;
                    }
                });
    }

    /**
     * User search by name. Unlike the methods above, this one neither logs a server message nor
     * distinguishes failures: a missing envelope or missing data just gives an empty list.
     */
    public Single<List<User>> searchUsers(final int offset, final int limit, final String name) {
        Single<SpotlightApiResponse<List<User>>> users =
                mSpotlightApi.searchUsers(offset, limit, name);

        return users.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<User>>, List<User>>() {
                    @Override
                    public List<User> apply(SpotlightApiResponse<List<User>> users) throws Exception {
                        if (users != null) {
                            if (users.getData() != null) {
                                return users.getData();
                            }
                        }
                        return new ArrayList<>();
                    }
                });

    }

    /**
     * Track search with the same silent empty-list fallback as searchUsers.
     */
    public Single<List<Song>> searchTracks(final int offset, final int limit, final String name) {
        Single<SpotlightApiResponse<List<Song>>> songs =
                mSpotlightApi.searchTracks(offset, limit, name);

        return songs.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Song>>, List<Song>>() {
                    @Override
                    public List<Song> apply(SpotlightApiResponse<List<Song>> songs) throws Exception {
                        if (songs != null) {
                            if (songs.getData() != null) {
                                return songs.getData();
                            }
                        }
                        return new ArrayList<>();
                    }
                });

    }

    /**
     * Featured feed for the signed-in user, whose id is read at call time. flatMap is used instead
     * of map because ImageCache.cacheImages returns a Single, and the list this method emits is
     * whatever that Single emits.
     */
    public Single<List<Post>> getFeaturedPostFeed(int offset, int limit) {
        final int userId = UserManager.getInstance(mContext).getUser().getUserId();
        Single<List<Post>> postFeedSpotlightApiResponse = mSpotlightApi
                .getFeaturedPostFeed(userId, offset, limit)
                .subscribeOn(Schedulers.computation())
                .flatMap(response -> {
                    // Posts are stamped with the meta's feed id only when both meta and data are
                    // present; otherwise data goes to ImageCache unchanged. For example, with feed
                    // id 7 and three posts, each post gets feed id 7, and a new list holding the
                    // same three posts replaces the envelope's data.
                    if (response.getMeta() != null && response.getData() != null) {
                        response.setData(response
                                .getData()
                                .stream()
                                .peek(post -> {
                                    // peek changes each post in place while the stream passes
                                    // through, and collect builds the new list from those same
                                    // objects. Removing the collect step would leave the peek
                                    // unexecuted, because streams are lazy.
                                    SpotlightApiMetaResponse meta = response.getMeta();
                                    if (meta != null) {
                                        post.setFeedId(meta.getFeedId());
                                    }
                                })
                                .collect(Collectors.toList()));
                    }
                    // The posts, stamped or not, go to ImageCache, and its Single becomes this
                    // method's result.
                    return ImageCache.cacheImages(mContext, response.getData());
                });
        return postFeedSpotlightApiResponse;

    }

    /**
     * Feed of new posts, not tied to a user id. Posts go straight to ImageCache without feed-id
     * stamping or envelope checks.
     */
    public Single<List<Post>> getNewPostFeed(int offset, int limit) {
        // The Function is typed to return SingleSource<? extends List<Post>> so that it matches
        // flatMap's parameter type.
        Single<List<Post>> postFeedSpotlightApiResponse = mSpotlightApi.getNewPostFeed(offset, limit).subscribeOn(Schedulers.computation())
                .flatMap(new Function<SpotlightApiResponse<List<Post>>, SingleSource<? extends List<Post>>> () {
                    @Override
                    public SingleSource<? extends List<Post>> apply(SpotlightApiResponse<List<Post>> listSpotlightApiResponse) throws Exception {
                        return ImageCache.cacheImages(mContext, listSpotlightApiResponse.getData());
                    }
                });
        return postFeedSpotlightApiResponse;

    }

    /**
     * Feed of posts from accounts the signed-in user follows; the user id is read at call time.
     * Like getNewPostFeed, it hands the data to ImageCache without feed-id stamping.
     */
    public Single<List<Post>> getFollowingPostFeed(int offset, int limit) {
        final int userId = UserManager.getInstance(mContext).getUser().getUserId();
        Single<List<Post>> postFeedSpotlightApiResponse = mSpotlightApi
                .getFollowingPostFeed(userId, offset, limit)
                .subscribeOn(Schedulers.computation())
                .flatMap(response -> {
                    return ImageCache.cacheImages(mContext, response.getData());
                });
        return postFeedSpotlightApiResponse;

    }

    /**
     * Updates the user whose id is passed in, not necessarily the signed-in one, with the fields
     * in postBody. Emits the updated User, or null when data is missing.
     */
    public Single<User> updateUser(final int userId, final UserBody postBody) {

        Single<SpotlightApiResponse<User>> userSpotlightApiResponseSingle =
                mSpotlightApi.updateUser(userId, postBody);

        return userSpotlightApiResponseSingle.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<User>, User>() {
                    @Override
                    public User apply(SpotlightApiResponse<User> userSpotlightApiResponse) throws Exception {
                        if (userSpotlightApiResponse != null ) {
                            if (userSpotlightApiResponse.getData() != null) {
                                return userSpotlightApiResponse.getData();
                            } else {
                                if (userSpotlightApiResponse.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "updateUser returned error: " +
                                                    userSpotlightApiResponse.getMessage());
                                }
                            }
                        }
                        Log.e(LOG_TAG, "updateUser response is null");
                        return null;
                    }
                });
    }

    /**
     * Reads the signed-in user's notification settings, logs any server message and falls back to
     * null.
     */
    public Single<NotificationSettings> getNotificationSettings() {
        final int userId = UserManager.getInstance(mContext).getUser().getUserId();

        Single<SpotlightApiResponse<NotificationSettings>> notificationSettings =
                mSpotlightApi.getNotificationSettings(userId);

        return notificationSettings.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<NotificationSettings>, NotificationSettings>() {
                    @Override
                    public NotificationSettings apply(SpotlightApiResponse<NotificationSettings> settings) throws Exception {
                        if (settings != null) {
                            if (settings.getData() != null) {
                                return settings.getData();
                            } else {
                                if (settings.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "getNotificationSettings returned error: " + settings.getMessage());
                                }
                            }
                        }
                        Log.e(LOG_TAG, "getNotificationSettings response is null");
                        return null;
                    }
                });
    }

    /**
     * Songs in one category. categoryId is boxed and passed on as is, and missing data gives an
     * empty list without logging.
     */
    public Single<List<Song>> getSongsByCategory(Integer categoryId) {
        Single<SpotlightApiResponse<List<Song>>> songsBySearchSingle =
                mSpotlightApi.getSongsByCategory(categoryId);

        return songsBySearchSingle
                .subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Song>>, List<Song>>() {
                    @Override
                    public List<Song> apply(SpotlightApiResponse<List<Song>> songs) throws Exception {
                        if (songs != null) {
                            if (songs.getData() != null) {
                                return songs.getData();
                            }
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * Sends the given settings for the signed-in user and emits the settings the server returns,
     * or null when data is missing.
     */
    public Single<NotificationSettings> setNotificationSettings(NotificationSettings settings) {
        final int userId = UserManager.getInstance(mContext).getUser().getUserId();

        Single<SpotlightApiResponse<NotificationSettings>> notificationSettings =
                mSpotlightApi.setNotificationSettings(userId, settings);

        return notificationSettings.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<NotificationSettings>, NotificationSettings>() {
                    // Inside apply, the name settings refers to the response envelope; the
                    // parameter shadows the method's settings argument, which cannot be reached in
                    // this block.
                    @Override
                    public NotificationSettings apply(SpotlightApiResponse<NotificationSettings> settings) throws Exception {
                        if (settings != null) {
                            if (settings.getData() != null) {
                                return settings.getData();
                            } else {
                                if (settings.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "setNotificationSettings returned error: " + settings.getMessage());
                                }
                            }
                        }
                        Log.e(LOG_TAG, "setNotificationSettings response is null");
                        return null;
                    }
                });
    }

    /**
     * Statistics for any user id passed in; logs any server message and falls back to null.
     */
    public Single<UserStats> getUserStats(final int userId) {
        Single<SpotlightApiResponse<UserStats>> userStatsSingle =
                mSpotlightApi.getUserStats(userId);

        return userStatsSingle.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<UserStats>, UserStats>() {
                    @Override
                    public UserStats apply(SpotlightApiResponse<UserStats> response) throws Exception {
                        if (response != null) {
                            if (response.getData() != null) {
                                return response.getData();
                            } else {
                                if (response.getMessage() != null) {
                                    Log.e(LOG_TAG, "getUserStats returned error: " + response.getMessage());
                                }
                            }
                        }
                        Log.e(LOG_TAG, "getUserStats response is null");
                        return null;
                    }
                });
    }

    /**
     * Posts for a hashtag, ordered according to the order string and paged by the boxed offset and
     * limit, all passed through unchanged. Falls back to an empty list without logging.
     */
    public Single<List<Post>> getHashTagPosts(String hashtag, String order, Integer offset, Integer limit) {
        Single<SpotlightApiResponse<List<Post>>> hashTagPosts =
                mSpotlightApi.getHashTagPosts(hashtag, order, offset, limit);

        return hashTagPosts.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Post>>, List<Post>>() {
                    public List<Post> apply(SpotlightApiResponse<List<Post>> posts) throws Exception {
                        if (posts != null) {
                            if (posts.getData() != null) {
                                return posts.getData();
                            }
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * Posts by the given user. A null envelope and missing data both yield an empty list, and
     * nothing is logged, so failures look like an empty profile.
     */
    public Single<List<Post>> getUserPostsFeed(int userId, String order, int offset, int limit) {
        return mSpotlightApi
                .getUserPosts(userId, order, offset, limit)
                .subscribeOn(Schedulers.computation())
                .map(response -> {
                    if (response != null) {
                        if (response.getData() != null) {
                            return response.getData();
                        } else {
                            return new ArrayList<Post>();
                        }
                    }
                    return new ArrayList<Post>();
                });
    }

    /**
     * Posts that use a track, identified by a long id, with the popularity argument passed through
     * to the service. Falls back to an empty list without logging.
     */
    public Single<List<Post>> getTrackPosts(long trackId, String popularity, int offset, int limit) {
        Single<SpotlightApiResponse<List<Post>>> trackPosts =
                mSpotlightApi.getTrackPosts(trackId, popularity, offset, limit);

        return trackPosts.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Post>>, List<Post>>() {
                    public List<Post> apply(SpotlightApiResponse<List<Post>> posts) throws Exception {
                        if (posts != null) {
                            if (posts.getData() != null) {
                                return posts.getData();
                            }
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * Comments on a post, paged by offset and limit; falls back to an empty list without logging.
     */
    public Single<List<Comment>> getUserComments(int postId, int offset, int limit) {
        Single<SpotlightApiResponse<List<Comment>>> comments =
                mSpotlightApi.getUserComments(postId, offset, limit);

        return comments.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<Comment>>, List<Comment>>() {
                    public List<Comment> apply(SpotlightApiResponse<List<Comment>>  comments) throws Exception {
                        if (comments != null) {
                            if (comments.getData() != null) {
                                return comments.getData();
                            }
                        }
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * Posts a comment only after checking the block status between the signed-in user and the
     * post's author. The block lookup runs first, and its answer decides whether the comment
     * request is sent at all.
     */
    public Single<Comment> postComment(final Post post, final CommentBody commentBody) {
        // Calls the service directly instead of getBlockedForUser, so the flatMap below reads the
        // raw envelope itself.
        return mSpotlightApi.getBlockedForUser(UserManager.getInstance(mContext).getUser().getUserId(), post.getUserId())
                .subscribeOn(Schedulers.computation())
                .flatMap(new Function<SpotlightApiResponse<User>, Single<Comment>>() {
                    @Override
                    public Single<Comment> apply(SpotlightApiResponse<User> response) throws Exception {
                        // A blocked result throws an Error carrying a message meant for the user.
                        // The Single ends with that error, and no comment request is made.
                        if(response.getData().getBlocked()) {
                            Error error = new Error("Sorry, you cannot comment on this post.", new ErrnoException("Sorry, you cannot comment on this post.", -1));
                            throw error;
                        } else {
                            // When not blocked, the Kotlin extension createComment builds the
                            // comment request with this instance, and its Single replaces the
                            // block check as the chain's result.
                            return SpotlightApiManager_ExtensionsKt.createComment(SpotlightApiManager.this, post, commentBody);
                        }
                    }
                });
    }

    /**
     * Returns the block status between userId and testUserId as a User, read from its blocked flag
     * as postComment does. Logs any server message and falls back to null.
     */
    public Single<User> getBlockedForUser(int userId, int testUserId) {
        Single<SpotlightApiResponse<User>> userFromSearch =
                mSpotlightApi.getBlockedForUser(userId, testUserId);

        return userFromSearch.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<User>, User>() {
                    public User apply(SpotlightApiResponse<User> response) throws Exception {
                        if (response != null) {
                            if (response.getData() != null) {
                                return response.getData();
                            } else {
                                if (response.getMessage() != null) {
                                    Log.e(LOG_TAG, "getBlockedForUser response returned error: " + (response.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "getBlockedForUser response is null");
                        return null;
                    }
                });
    }

    /**
     * Likes a post as the signed-in user; the user id travels in LikesBody, not in the path. Emits
     * the server's Likes, or null when data is missing.
     */
    public Single<Likes> createLike(int postId) {
        int userId = UserManager.getInstance(mContext).getUser().getUserId();
        return mSpotlightApi.createLike(postId, new LikesBody(userId))
                .subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<Likes>, Likes>() {
                    public Likes apply(SpotlightApiResponse<Likes> response) throws Exception {
                        if (response != null) {
                            if (response.getData() != null) {
                                return response.getData();
                            } else {
                                if (response.getMessage() != null) {
                                    Log.e(LOG_TAG, "createLike response returned error: " + (response.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "createLike response is null");
                        return null;
                    }
                });
    }

    /**
     * Removes the signed-in user's like, sending the same LikesBody shape as createLike, and emits
     * the returned Likes, or null.
     */
    public Single<Likes> deleteLike(int postId) {
        int userId = UserManager.getInstance(mContext).getUser().getUserId();
        return mSpotlightApi.deleteLike(postId, new LikesBody(userId))
                .subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<Likes>, Likes>() {
                    public Likes apply(SpotlightApiResponse<Likes> response) throws Exception {
                        if (response != null) {
                            if (response.getData() != null) {
                                return response.getData();
                            } else {
                                if (response.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "deleteLike response returned error: " + (response.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "deleteLike response is null");
                        return null;
                    }
                });
    }

    /**
     * Flags a post as the signed-in user, with the user id carried in FlagBody. Emits the created
     * Flag, or null when data is missing.
     */
    public Single<Flag> createFlag(int postId) {
        int userId = UserManager.getInstance(mContext).getUser().getUserId();
        return mSpotlightApi.createFlag(postId, new FlagBody(userId))
                .subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<Flag>, Flag>() {
                    public Flag apply(SpotlightApiResponse<Flag> response) throws Exception {
                        if (response != null) {
                            if (response.getData() != null) {
                                return response.getData();
                            } else {
                                if (response.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "createFlag response returned error: " + (response.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "createFlag response is null");
                        return null;
                    }
                });
    }

    /**
     * Removes the signed-in user's flag using the same FlagBody shape as createFlag, and emits the
     * returned Flag, or null.
     */
    public Single<Flag> deleteFlag(int postId) {
        int userId = UserManager.getInstance(mContext).getUser().getUserId();
        return mSpotlightApi.deleteFlag(postId, new FlagBody(userId))
                .subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<Flag>, Flag>() {
                    public Flag apply(SpotlightApiResponse<Flag> response) throws Exception {
                        if (response != null) {
                            if (response.getData() != null) {
                                return response.getData();
                            } else {
                                if (response.getMessage() != null) {
                                    Log.e(LOG_TAG,
                                            "deleteFlag response returned error: " + (response.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "deleteFlag response is null");
                        return null;
                    }
                });
    }

    /**
     * Followers of a user, paged by offset and limit. Logs any server message and falls back to an
     * empty list.
     */
    public Single<List<User>> getFollowers(final int userId, final int offset, final int limit) {
        Single<SpotlightApiResponse<List<User>>> followers =
                mSpotlightApi.getFollowers(userId, offset, limit);

        return followers.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<User>>, List<User>>() {
                    @Override
                    public List<User> apply(SpotlightApiResponse<List<User>> users) throws Exception {
                        if (users != null) {
                            if (users.getData() != null) {
                                return users.getData();
                            } else {
                                if (users.getMessage() != null) {
                                    Log.e(LOG_TAG, "getFollowers response returned error: " + (users.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "getFollowers response is null");
                        return new ArrayList<>();
                    }
                });
    }

    /**
     * Users that the given user follows. It logs errors the same way getFollowers does but falls
     * back to null instead of an empty list.
     */
    public Single<List<User>> getFollowingUsers(final int userId, final int offset, final int limit) {
        Single<SpotlightApiResponse<List<User>>> users =
                mSpotlightApi.getFollowingUsers(userId, offset, limit);

        return users.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<List<User>>, List<User>>() {
                    @Override
                    public List<User> apply(SpotlightApiResponse<List<User>> users) throws Exception {
                        if (users != null) {
                            if (users.getData() != null) {
                                return users.getData();
                            } else {
                                if (users.getMessage() != null) {
                                    Log.e(LOG_TAG, "getFollowingUsers response returned error: " + (users.getMessage()));
                                }
                            }
                        }
                        Log.e(LOG_TAG, "getFollowingUsers response is null");
                        return null;
                    }
                });
    }

    /**
     * One post by id. Missing envelope or data gives null, with no logging.
     */
    public Single<Post> getSinglePost(int postId) {
        Single<SpotlightApiResponse<Post>> post =
                mSpotlightApi.getSinglePost(postId);

        return post.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<Post>, Post>() {
                    @Override
                    public Post apply(SpotlightApiResponse<Post>  posts) throws Exception {
                        if (posts != null) {
                            if (posts.getData() != null) {
                                return posts.getData();
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * One track by id, emitted as a Song. Missing envelope or data gives null, with no logging.
     */
    public Single<Song> getTrack(int trackId) {
        Single<SpotlightApiResponse<Song>> post =
                mSpotlightApi.getTrack(trackId);

        return post.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<Song>, Song>() {
                    @Override
                    public Song apply(SpotlightApiResponse<Song>  track) throws Exception {
                        if (track != null) {
                            if (track.getData() != null) {
                                return track.getData();
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Deletes a post and emits the PostId the server returns. Here the response-is-null message is
     * logged only for a null envelope, not after an error message as in most methods.
     */
    public Single<PostId> deletePost(int postId) {
        Single<SpotlightApiResponse<PostId>> post =
                mSpotlightApi.deletePost(postId);

        return post.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<PostId>, PostId>() {
                    @Override
                    public PostId apply(SpotlightApiResponse<PostId>  postId) throws Exception {
                        if (postId != null) {
                            if (postId.getData() != null) {
                                return postId.getData();
                            } else {
                                if (postId.getMessage() != null) {
                                    Log.e(LOG_TAG, "deletePost response returned error: " + (postId.getMessage()));
                                }
                            }
                        } else {
                            Log.e(LOG_TAG, "deletePost response is null");
                        }
                        return null;
                    }
                });
    }

    /**
     * Checks whether a name is available. Gson parses the data into plain Java values such as
     * maps, lists, strings or doubles, so callers must inspect the returned Object's shape
     * themselves. Falls back to null with no logging.
     */
    public Single<Object> checkNameAvailable(String userId) {
        Single<SpotlightApiResponse<Object>> user =
                mSpotlightApi.checkNameAvailable(userId);

        return user.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<Object>, Object>() {
                    @Override
                    public Object apply(SpotlightApiResponse<Object>  user) throws Exception {
                        if (user != null) {
                            if (user.getData() != null) {
                                return user.getData();
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Sends a community invite with parentDetails as a string-to-string map. The untyped Object
     * result is read as in checkNameAvailable, and the fallback is null.
     */
    public Single<Object> communityInvite(int participationId, int communityId, HashMap<String, String> parentDetails) {
        Single<SpotlightApiResponse<Object>> user =
                mSpotlightApi.communityInvite(participationId, communityId, parentDetails);

        return user.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<Object>, Object>() {
                    @Override
                    public Object apply(SpotlightApiResponse<Object>  objectSpotlightApiResponse) throws Exception {
                        if (objectSpotlightApiResponse != null) {
                            if (objectSpotlightApiResponse.getData() != null) {
                                return objectSpotlightApiResponse.getData();
                            }
                        }
                        return null;
                    }
                });
    }

    /**
     * Fetches the parent consent detection for pid and appInforId, passed through unchanged. Emits
     * the parsed CodableConsentDetection, or null with no logging.
     */
    public Single<CodableConsentDetection> getConsentDetection(int pid, int appInforId) {
        Single<SpotlightApiResponse<CodableConsentDetection>> user =
                mSpotlightApi.getParentConsentDetection(pid, appInforId);

        return user.subscribeOn(Schedulers.computation())
                .map(new Function<SpotlightApiResponse<CodableConsentDetection>, CodableConsentDetection>() {
                    @Override
                    public CodableConsentDetection apply(SpotlightApiResponse<CodableConsentDetection>  codableConsentDetectionSpotlightApiResponse) throws Exception {
                        if (codableConsentDetectionSpotlightApiResponse != null) {
                            if (codableConsentDetectionSpotlightApiResponse.getData() != null) {
                                return codableConsentDetectionSpotlightApiResponse.getData();
                            }
                        }
                        return null;
                    }
                });
    }
}
