/*
 * Describes the backend's REST endpoints as Retrofit method declarations, each returning an RxJava
 * Single that emits one parsed reply or an error, with nothing sent until subscription. Paths are
 * relative, so the base URL comes from whoever builds the Retrofit instance. Each {…} placeholder
 * is filled from the matching @Path argument, and @Query arguments become URL parameters. Every
 * call but createComment wraps its payload in SpotlightApiResponse. List endpoints page with
 * offset and limit, where the Java parameter named max feeds the limit key.
 */
package com.zendedex.spotlight.api;

import com.zendedex.spotlight.api.response.SpotlightApiContentModerationResponse;
import com.zendedex.spotlight.api.response.SpotlightApiResponse;
import com.zendedex.spotlight.cleansource.data.codable.CodablePostLabel;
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
import com.zendedex.spotlight.users.UserStats;
import com.zendedex.spotlight.videofeeds.Flag;
import com.zendedex.spotlight.videofeeds.FlagBody;
import com.zendedex.spotlight.videofeeds.Likes;
import com.zendedex.spotlight.videofeeds.LikesBody;
import com.zendedex.spotlight.videofeeds.Post;
import com.zendedex.spotlight.videofeeds.PostBody;
import com.zendedex.spotlight.videofeeds.PostId;

import io.reactivex.Single;

import java.util.HashMap;
import java.util.List;

import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.HTTP;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface SpotlightApi {
    /**
     * The name fills the {user-name} segment; a null name makes Retrofit throw
     * IllegalArgumentException when the request is built.
     */
    @GET("users/id-from-name/{user-name}")
    Single<SpotlightApiResponse<UserId>> userIdFromName(@Path("user-name") String name);

    @GET("users")
    Single<SpotlightApiResponse<List<User>>> searchUsers(@Query("offset") int offset,
                                                         @Query("limit") int max,
                                                         @Query("filter") String filter);

    /**
     * Same paging and filter shape as searchUsers, but against tracks and read into Song objects.
     */
    @GET("tracks")
    Single<SpotlightApiResponse<List<Song>>> searchTracks(@Query("offset") int offset,
                                                          @Query("limit") int max,
                                                          @Query("filter") String filter);

    /**
     * Reads one track; data is parsed as a single Song, not a list.
     */
    @GET("tracks/{track-id}")
    Single<SpotlightApiResponse<Song>> getTrack(@Path("track-id") int trackId);

    @GET("tracks/categories")
    Single<SpotlightApiResponse<List<Category>>> getCategories();

    /**
     * Returns the whole category's songs in one reply; there are no offset or limit parameters.
     */
    @GET("tracks/categories/{category-id}")
    Single<SpotlightApiResponse<List<Song>>> getSongsByCategory(@Path("category-id")
                                                                        int categoryId);

    /**
     * The same path and query are declared three times, differing only in the type Gson reads data
     * into. This one expects data to be a JSON object; if it is an array, conversion fails.
     */
    @GET("users/{user-id}")
    Single<SpotlightApiResponse<User>> getUserProfile(@Path("user-id") int userId,
                                                      @Query("getBlockedForUserId") int blockedForUserId);

    /**
     * Expects data to be a JSON array of users for the same URL as getUserProfile.
     */
    @GET("users/{user-id}")
    Single<SpotlightApiResponse<List<User>>> getUserProfiles(@Path("user-id") int userId,
                                                             @Query("getBlockedForUserId") int blockedForUserId);

    /**
     * A third view of the same URL, again reading data as a single User.
     */
    @GET("users/{user-id}")
    Single<SpotlightApiResponse<User>> getBlockedForUser(@Path("user-id") int userId,
                                                               @Query("getBlockedForUserId") int blockedForUserId);

    /**
     * The UserBody is serialized by the Retrofit converter into the PUT body; the reply carries
     * the resulting User.
     */
    @PUT("users/{user-id}")
    Single<SpotlightApiResponse<User>> updateUser(@Path("user-id") int userId, @Body UserBody userBody);

    @GET("users/{user-id}/stats")
    Single<SpotlightApiResponse<UserStats>> getUserStats(@Path("user-id") int userId);

    /**
     * Posts the endpoint body to the platformendpoint2 path under the given user.
     */
    @POST("users/{user-id}/platformendpoint2")
    Single<SpotlightApiResponse<PlatformEndpoint>> createPlatformEndpoint(@Path("user-id") int userId,
            @Body PlatformEndpointBody platformEndpointBody);

    /**
     * The hashTag argument is sent under the hashtags key, and sortOrder is passed through as
     * given under order.
     */
    @GET("users/posts")
    Single<SpotlightApiResponse<List<Post>>> getHashTagPosts(@Query("hashtags") String hashTag,
                                                             @Query("order") String sortOrder,
                                                             @Query("offset") int offset,
                                                             @Query("limit") int max);

    /**
     * dayrange sets the window the ranking covers; the hashTag argument goes out as filter and is
     * dropped when null.
     */
    @GET("users/top/hashtags")
    Single<SpotlightApiResponse<List<HashTag>>> getTopHashTags(@Query("dayrange") int dayRange,
            @Query("offset") int offset,
            @Query("limit") int max,
            @Query("filter") String hashTag);

    /**
     * trackId is long here while getTrack takes int; Retrofit writes either as plain digits, so
     * both build the same path.
     */
    @GET("tracks/{track-id}/posts")
    Single<SpotlightApiResponse<List<Post>>> getTrackPosts(@Path("track-id") long trackId,
                                                           @Query("order") String order,
                                                           @Query("offset") int offset,
                                                           @Query("limit") int max);

    @GET("tracks/featured")
    Single<SpotlightApiResponse<List<FeaturedTrack>>> getFeaturedTracks(@Query("offset") int offset,
                                                                        @Query("limit") int max);

    /**
     * Featured feed for one user, paged by offset and limit.
     */
    @GET("users/{user-id}/featured/posts")
    Single<SpotlightApiResponse<List<Post>>> getFeaturedPostFeed(@Path("user-id") int userId,
            @Query("offset") int offset,
            @Query("limit") int max);

    /**
     * Posts from the accounts the user follows, paged the same way.
     */
    @GET("users/{user-id}/follow/posts")
    Single<SpotlightApiResponse<List<Post>>> getFollowingPostFeed(@Path("user-id") int userId,
                                                                          @Query("offset") int offset,
                                                                          @Query("limit") int max);

    /**
     * Feed from the users/reviewed/posts path, with no user id in the URL.
     */
    @GET("users/reviewed/posts")
    Single<SpotlightApiResponse<List<Post>>> getNewPostFeed(@Query("offset") int offset,
                                                                    @Query("limit") int max);

    @GET("users/posts/{post-id}")
    Single<SpotlightApiResponse<Post>> getSinglePost(@Path("post-id") int postId);

    @GET("users/{user-id}/posts")
    Single<SpotlightApiResponse<List<Post>>> getUserPosts(@Path(value = "user-id")
                                                                  int userId,
                                                          @Query("order") String sortOrder,
                                                          @Query("offset") int offset, @Query("limit") int max);

    /**
     * Creates a post for the user from PostBody; the reply holds the created Post.
     */
    @POST("users/{user-id}/posts")
    Single<SpotlightApiResponse<Post>> createUserPost(@Path("user-id") int userId,
                                                      @Body PostBody body);

    @HTTP(method = "DELETE", path = "users/posts/{post-id}")
    Single<SpotlightApiResponse<PostId>> deletePost(@Path("post-id") int postId);

    /**
     * Accounts the user follows, paged by offset and limit.
     */
    @GET("users/{user-id}/follow")
    Single<SpotlightApiResponse<List<User>>> getFollowingUsers(@Path("user-id") int userId,
                                                               @Query("offset") int offset, @Query("limit") int max);

    /**
     * The reverse relation: accounts following the user.
     */
    @GET("users/{user-id}/followers")
    Single<SpotlightApiResponse<List<User>>> getFollowers(@Path("user-id") int userId, @Query("offset") int offset,
                                                          @Query("limit") int max);

    /**
     * Adds a like to the post; the LikesBody travels in the POST body.
     */
    @POST("users/posts/{post-id}/likes")
    Single<SpotlightApiResponse<Likes>> createLike(@Path("post-id") int postId, @Body LikesBody body);

    @HTTP(hasBody = true, method = "DELETE", path = "users/posts/{post-id}/likes")
    Single<SpotlightApiResponse<Likes>> deleteLike(@Path("post-id") int postId, @Body LikesBody body);

    /**
     * Flags the post, with the FlagBody sent in the POST body.
     */
    @POST("users/posts/{post-id}/flag")
    Single<SpotlightApiResponse<Flag>> createFlag(@Path("post-id") int postId, @Body FlagBody body);

    /**
     * Same hasBody = true rule as deleteLike, so the FlagBody can ride on a DELETE.
     */
    @HTTP(hasBody = true, method = "DELETE", path = "users/posts/{post-id}/flag")
    Single<SpotlightApiResponse<Flag>> deleteFlag(@Path("post-id") int postId, @Body FlagBody body);

    /**
     * data is typed Object, so Gson accepts whatever the key holds without a model class, and
     * callers rely mostly on the envelope fields.
     */
    @GET("unauth/user/check-name-available")
    Single<SpotlightApiResponse<Object>> checkNameAvailable(@Query("name")
                                                                    String name);

    @POST("users/{userId}/community/challenges/{challengeId}")
    Single<SpotlightApiResponse<Object>> communityInvite(@Path("userId")
                                                                 int userId,
                                                         @Path("challengeId")
                                                                 int challengeId,
                                                         @Body HashMap<String, String> body);

    /**
     * The only call whose reply is read as SpotlightApiContentModerationResponse rather than the
     * usual envelope.
     */
    @POST("users/posts/{post-id}/comments")
    Single<SpotlightApiContentModerationResponse<Comment>> createComment(@Path("post-id") int postId,
                                                                         @Body CommentBody body);

    /**
     * Comments on one post, paged by offset and limit.
     */
    @GET("users/posts/{post-id}/comments")
    Single<SpotlightApiResponse<List<Comment>>> getUserComments(@Path("post-id") int postId,
                                                                @Query("offset") int offset, @Query("limit") int max);

    /**
     * Posts the DeviceInfoBody for the given user and returns the stored DeviceInfo.
     */
    @POST("users/{user-id}/deviceinfo")
    Single<SpotlightApiResponse<DeviceInfo>> setDeviceInfo(@Path("user-id") int userId,
                                                           @Body DeviceInfoBody body);

    /**
     * dayrange picks the ranking window, and offset and limit page through it.
     */
    @GET("users/top/songs")
    Single<SpotlightApiResponse<List<Song>>> getTopSongs(@Query("dayrange") int dayRange,
                                                         @Query("offset") int offset, @Query("limit") int max);

    /**
     * Same windowed ranking as getTopSongs, returning posts.
     */
    @GET("users/top/posts")
    Single<SpotlightApiResponse<List<Post>>> getTopPosts(@Query("dayrange") int dayRange,
                                                         @Query("offset") int offset, @Query("limit") int max);

    /**
     * Same windowed ranking, returning users.
     */
    @GET("users/top")
    Single<SpotlightApiResponse<List<User>>> getTopUsers(@Query("dayrange") int dayRange,
                                                         @Query("offset") int offset, @Query("limit") int max);

    /**
     * Notifications for one user, paged by offset and limit.
     */
    @GET("users/{user-id}/notifications")
    Single<SpotlightApiResponse<List<Notification>>> getNotifications(@Path("user-id") int userId,
                                                                      @Query("offset") int offset,
                                                                      @Query("limit") int max);

    /**
     * Takes no arguments; the reply's data is a list of CodablePostLabel.
     */
    @GET("users/premium/labels")
    Single<SpotlightApiResponse<List<CodablePostLabel>>> getPostLabels();

    /**
     * Sends both the path user-id and a separate id query parameter; they are independent values.
     */
    @GET("users/{user-id}/parental-consent")
    Single<SpotlightApiResponse<CodableConsentDetection>> getParentConsentDetection(@Path("user-id") int userId,
                                                                                    @Query("id") int id);

    /**
     * The same NotificationSettings type serves as the GET result and as the body of the PUT
     * below.
     */
    @GET("users/{user-id}/notifications/settings")
    Single<SpotlightApiResponse<NotificationSettings>> getNotificationSettings(@Path("user-id") int userId);

    /**
     * Sends the full settings object as the body; the reply echoes settings back as
     * NotificationSettings.
     */
    @PUT("users/{user-id}/notifications/settings")
    Single<SpotlightApiResponse<NotificationSettings>> setNotificationSettings(@Path("user-id") int userId,
                                                                               @Body NotificationSettings notificationSettings);
}
