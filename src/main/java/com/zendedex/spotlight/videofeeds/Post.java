/*
 * Represents one video-feed post read from API JSON through Gson annotations and passed between
 * Android components as a Parcel or by Java serialization. Clip and thumbnail URLs come from a
 * LocalPost saved under the post id while there is no remote short clip URL, and from the remote
 * fields once there is. The post's video can be downloaded into the app cache. getVideoFilePath
 * fixes the target path, downloadVideo runs Downloader and moves mStatus from new to downloading
 * and then to downloaded or failed, and isDownloaded and isDownloading read that state. Like and
 * comment counts are held as strings and adjusted by parsing them as integers.
 */
package com.zendedex.spotlight.videofeeds;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.Log;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel;
import com.zendedex.spotlight.presentation.songs.downloader.Downloader;

import io.reactivex.Completable;
import io.reactivex.CompletableEmitter;
import io.reactivex.CompletableOnSubscribe;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.observers.DisposableSingleObserver;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.Serializable;
import java.util.Objects;

public class Post implements Parcelable, Serializable {

    private static final String LOG_TAG = "Post";
    private static final String VIDEOS_DIR = "post_videos";
    /**
     * Download states kept in mStatus. A new Post starts at STATE_NEW because an int field
     * defaults to 0.
     */
    private static final int STATE_NEW = 0;
    private static final int STATE_DOWNLOADING = 1;
    private static final int STATE_DOWNLOADED = 2;
    private static final int STATE_FAILED = 3;

    /**
     * Reads fields in exactly the order writeToParcel writes them, so a change to one must be
     * mirrored in the other or every later field shifts. Fields outside the parcel, such as
     * clipFileUrl, caption2, labelId, rank and the download state, come back as their defaults.
     */
    public static final Creator<Post> CREATOR = new Creator<Post>() {
        @Override
        public Post createFromParcel(Parcel parcel) {
            Post post = new Post();
            post.setId(parcel.readInt());
            post.setCreated(parcel.readString());
            post.setClipUrl(parcel.readString());
            post.setShortClipUrl(parcel.readString());
            post.setCaption(parcel.readString());
            post.setUserName(parcel.readString());
            post.setUserImageUrl(parcel.readString());
            post.setUserId(parcel.readInt());
            post.setTrackId(parcel.readString());
            post.setTrackArtworkUrl(parcel.readString());
            post.setCommentCount(parcel.readString());
            post.setLikeCount(parcel.readString());
            post.setFollowingPoster(parcel.readByte() != 0);
            post.setStarAdded(parcel.readByte() != 0);  // myBoolean == true if byte != 0
            post.setPremiumContent(parcel.readByte() != 0);  // myBoolean == true if byte != 0
            post.setOriginalSound(parcel.readByte() != 0);  // myBoolean == true if byte != 0
            post.setGroupLogoUrl(parcel.readString());
            return post;
        }

        @Override
        public Post[] newArray(int i) {
            return new Post[i];
        }
    };

    @SerializedName("id")
    @Expose
    private Integer id;

    @SerializedName("created")
    @Expose
    private String created;

    @SerializedName("clipUrl")
    @Expose
    private String clipUrl;

    @SerializedName("clipFileUrl")
    @Expose
    private String clipFileUrl;

    @SerializedName("shortClipUrl")
    @Expose
    private String shortClipUrl;

    @SerializedName("caption") //BODY
    @Expose
    private String caption;

    @SerializedName("caption2") //TITLE
    @Expose
    private String caption2;

    @SerializedName("userId")
    @Expose
    private Integer userId;

    @SerializedName("userName")
    @Expose
    private String userName;

    @SerializedName("userPreferredName")
    @Expose
    private String userPreferredName;

    @SerializedName("userImageUrl")
    @Expose
    private String userImageUrl;

    @SerializedName("trackId")
    @Expose
    private String trackId;

    @SerializedName("trackArtworkUrl")
    @Expose
    private String trackArtworkUrl;

    @SerializedName("likeCount")
    @Expose
    private String likeCount;

    @SerializedName("commentCount")
    @Expose
    private String commentCount;

    @SerializedName("isFollowing")
    @Expose
    private boolean followingPoster;

    /**
     * Filled from the JSON key liked. toggleStar keeps it in step with likeCount.
     */
    @SerializedName("liked")
    @Expose
    private boolean starAdded;

    /**
     * Written by setPremiumContent and the parcel, but isPremiumContent() reads labelId, not this
     * field.
     */
    @SerializedName("isPremiumContent")
    @Expose
    private boolean isPremiumContent;

    @SerializedName("isCreator")
    @Expose
    private boolean isCreator;

    @SerializedName("originalSound")
    @Expose
    private boolean originalSound;

    @SerializedName("groupLogoUrl")
    @Expose
    private String groupLogoUrl;

    @SerializedName("viewCount")
    @Expose
    private Long viewCount;

    @SerializedName("isPremiumSubscriber")
    @Expose
    private Boolean isPremiumSubscriber;

    @SerializedName("labelId")
    @Expose
    private Integer labelId;

    private DTOPostLabel postLabel;

    /**
     * Starts at 0 rather than null, so getPlayingMs returns a value until setPlayingMs is given
     * null.
     */
    private Long playingMs = 0L;

    /**
     * Target file for the downloaded video. It is null until getVideoFilePath runs, and
     * isDownloaded and getVideoUri read it.
     */
    private String mVideoFilePath;
    private int mStatus;
    /**
     * Handle of the running download. It is transient, so Java serialization skips it.
     */
    private transient Disposable mSubscription;

    private boolean isPreparePlayer = false;

    private int rank;

    private int feedId;

    public boolean isPreparePlayer() {
        return isPreparePlayer;
    }

    public void setPreparePlayer(boolean preparePlayer) {
        isPreparePlayer = preparePlayer;
    }

    public Integer getId() {
        return id;
    }

    /**
     * Unboxes into the int field, so a null rank throws NullPointerException.
     */
    public void setRank(Integer rank) {
        this.rank = rank;
    }

    public Integer getRank() {
        return rank;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    /**
     * With no id, the raw clipUrl is returned. With an id and no remote short clip URL, the
     * LocalPost saved under that id supplies the path if one exists. Once a remote clip is
     * available, the LocalPost entry is deleted as a side effect and the remote clipUrl is
     * returned.
     */
    public String getClipUrl() {
        if (this.id == null) {
            return this.clipUrl;
        } else {
            if (!isRemoteClipAvailable()) {
                LocalPost localPost = LocalPost.Companion.getLocalPost(this.id);
                if (localPost == null) {
                    return clipUrl;
                }
                else {
                    return localPost.getClipUrl();
                }
            }
            else {
                //local post should no longer be kept
                LocalPost.Companion.deleteLocalPost(this.id);
                return clipUrl;
            }
        }
    }

    public Uri getClipUrlUri() {

        String clipUrlPath = getClipUrl();

        if (isRemoteClipAvailable()) {
            return Uri.parse(clipUrlPath);
        } else {
            return Uri.fromFile(new File(clipUrlPath));
        }
    }

    public void setClipUrl(String clipUrl) {
        this.clipUrl = clipUrl;
    }

    /**
     * Same lookup as getClipUrl, but it yields the LocalPost thumbnail and leaves the local entry
     * in place when the remote clip exists.
     */
    public String getShortClipUrl() {
        if (this.id == null) {
            return this.shortClipUrl;
        } else {
            if (!isRemoteClipAvailable()) {
                LocalPost localPost = LocalPost.Companion.getLocalPost(this.id);
                if (localPost == null) {
                    return this.shortClipUrl;
                }
                else {
                    return localPost.getThumbnailUrl();
                }
            }
            else {
                return shortClipUrl;
            }
        }
    }

    public void setShortClipUrl(String shortClipUrl) {
        this.shortClipUrl = shortClipUrl;
    }

    public String getClipFileUrl() {
        return clipFileUrl;
    }

    public void setClipFileUrl(String clipFileUrl) {
        this.clipFileUrl = clipFileUrl;
    }

    /**
     * A missing caption reads as an empty string, so this never returns null.
     */
    public String getCaption() {
        return this.caption == null ? "" : this.caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPreferredName() {
        return userPreferredName;
    }

    public void setUserPreferredName(String userPreferredName) {
        this.userPreferredName = userPreferredName;
    }

    public String getLinkableUserName() {
        if (!TextUtils.isEmpty(userPreferredName)) {
            return "@" + userPreferredName;
        } else {
            return "@" + userName;
        }
    }

    public String getUserImageUrl() {
        return userImageUrl;
    }

    public void setUserImageUrl(String userImageUrl) {
        this.userImageUrl = userImageUrl;
    }

    public String getTrackId() {
        return trackId;
    }

    public void setTrackId(String trackId) {
        this.trackId = trackId;
    }

    public String getTrackArtworkUrl() {
        return trackArtworkUrl;
    }

    public void setTrackArtworkUrl(String trackArtworkUrl) {
        this.trackArtworkUrl = trackArtworkUrl;
    }

    public String getLikeCount() {
        return likeCount;
    }

    public void setLikeCount(String likeCount) {
        this.likeCount = likeCount;
    }

    public String getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(String commentCount) {
        this.commentCount = commentCount;
    }

    /**
     * Parses the stored string, so a null or non-numeric count throws NumberFormatException. For
     * example, "7" becomes "8".
     */
    public void incrementCommentCount() {
        int commentNumber = Integer.parseInt(this.commentCount) + 1;

        this.commentCount = String.format("%d", commentNumber);
    }

    public boolean isFollowingPoster() {
        return followingPoster;
    }

    public void setFollowingPoster(boolean followingPoster) {
        this.followingPoster = followingPoster;
    }

    public boolean isStarAdded() {
        return starAdded;
    }

    /**
     * Sets the flag and moves the count by one without looking at the previous flag, so two calls
     * with true add two. For example, likeCount "10" with true becomes "11", and with false it
     * becomes "9". A null or non-numeric count throws when parsed.
     */
    public void toggleStar(boolean isStarAdded) {
        this.starAdded = isStarAdded;
        int count = Integer.parseInt(this.getLikeCount());
        if (isStarAdded) {
            count++;
        } else {
            count--;
        }
        this.setLikeCount(Integer.toString(count));
    }

    public void setStarAdded(boolean starAdded) {
        this.starAdded = starAdded;
    }

    public void setPremiumContent(boolean premiumContent) {
        isPremiumContent = premiumContent;
    }

    public boolean isOriginalSound() {
        return originalSound;
    }

    public void setOriginalSound(boolean originalSound) {
        this.originalSound = originalSound;
    }

    public String getGroupLogoUrl() {
        return groupLogoUrl;
    }

    public void setGroupLogoUrl(String groupLogoUrl) {
        this.groupLogoUrl = groupLogoUrl;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // writeInt unboxes the Integer, so a null id or userId throws here. The clip URL is
        // written through its getter, so a local fallback path may be parcelled instead of the
        // raw field.
        parcel.writeInt(getId());
        parcel.writeString(getCreated());
        parcel.writeString(getClipUrl());
        // Written from the raw field rather than getShortClipUrl, so the receiver makes the same
        // isRemoteClipAvailable decision as the sender.
        parcel.writeString(shortClipUrl);
        parcel.writeString(getCaption());
        parcel.writeString(getUserName());
        parcel.writeString(getUserImageUrl());
        parcel.writeInt(getUserId());
        parcel.writeString(getTrackId());
        parcel.writeString(getTrackArtworkUrl());
        parcel.writeString(getCommentCount());
        parcel.writeString(getLikeCount());
        // Each boolean goes as one byte, which CREATOR reads back as byte != 0.
        parcel.writeByte((byte) (followingPoster ? 1 : 0));
        parcel.writeByte((byte) (starAdded ? 1 : 0));
        parcel.writeByte((byte) (isPremiumContent ? 1 : 0));
        parcel.writeByte((byte) (originalSound ? 1 : 0));
        parcel.writeString(groupLogoUrl);
    }

    /**
     * Builds <cacheDir>/post_videos and creates it when missing. A failed mkdirs is only not
     * logged, and the File is returned either way.
     */
    private static File getCachedPostsDirectory(Context context) {
        String path = context.getCacheDir().getAbsolutePath() + File.separator + VIDEOS_DIR;
        File cacheDir = new File(path);

        if (!cacheDir.exists()) {
            boolean isCreated = cacheDir.mkdirs();
            if (isCreated) {
                Log.d(LOG_TAG, "Created videos directory: " + path);
            }
        }

        return cacheDir;
    }

    /**
     * Computes the path once and caches it in mVideoFilePath, so later changes to userName or id
     * do not move it. For example, userName "a/b" with id 42 gives
     * <cache>/post_videos/coverstar-a_b-42.mp4. The application context is used for the cache
     * directory lookup.
     */
    public String getVideoFilePath(Context context) {
        Context appContext = context.getApplicationContext();

        if (mVideoFilePath == null) {
            mVideoFilePath = getCachedPostsDirectory(appContext) + File.separator + "coverstar-" + toFileNameComponent(getUserName()) + "-" + getId() + ".mp4";
        }
        return mVideoFilePath;
    }

    /**
     * Replaces both slash kinds with underscores so the user name cannot add path segments.
     * String.valueOf turns null into "null".
     */
    private static String toFileNameComponent(String value) {
        return String.valueOf(value).replace('/', '_').replace('\\', '_');
    }

    /**
     * mVideoFilePath must already be set by getVideoFilePath or downloadVideo.
     */
    public Uri getVideoUri() {
        return Uri.fromFile(new File(mVideoFilePath));
    }

    /**
     * Checks the remembered state first and then the file on disk, so a file left from an earlier
     * app run still counts and is recorded as downloaded. mVideoFilePath must be set, since new
     * File(null) throws.
     */
    public boolean isDownloaded() {
        if (mStatus == STATE_DOWNLOADED) {
            // already downloaded during the app life, simply return true
            return true;
        }

        final File file = new File(mVideoFilePath);
        if (file.exists()) {
            // the file has been downloaded before
            mStatus = STATE_DOWNLOADED;
            return true;
        }
        return false;
    }

    /**
     * True only while the state is downloading and the subscription is still live. Once onSuccess
     * or onError disposes it, this turns false.
     */
    public boolean isDownloading() {
        return mStatus == STATE_DOWNLOADING && mSubscription != null && !mSubscription.isDisposed();
    }

    public boolean didDownloadFail() {
        return mStatus == STATE_FAILED;
    }

    /**
     * Does nothing when there is no subscription or it is already disposed.
     */
    public void disposeSubscription() {
        if (mSubscription != null && !mSubscription.isDisposed()) {
            mSubscription.dispose();
        }
    }

    /**
     * Returns a lazy Completable: nothing runs until something subscribes, and each subscriber
     * re-checks the state. It completes at once when the file is present and errors while another
     * download is active. Otherwise it starts Downloader on the io scheduler and delivers the
     * result on the main thread.
     */
    public Completable downloadVideo(final Context context) {
        return Completable.create(new CompletableOnSubscribe() {
            @Override
            public void subscribe(final CompletableEmitter emitter) throws Exception {
                // The path is fixed before the state checks because isDownloaded reads
                // mVideoFilePath.
                mVideoFilePath = getVideoFilePath(context);
                if (isDownloaded()) {
                    // Already downloaded, nothing to do.
                    emitter.onComplete();
                    Log.d(LOG_TAG, "Post video has already been downloaded. Location: " + mVideoFilePath);
                } else if (isDownloading()) {
                    emitter.onError(new Exception("Post video is being downloaded. Please wait. Location: " + mVideoFilePath));
                } else {
                    final Context appContext = context.getApplicationContext();
                    // Set before the download starts. Together with mSubscription, this lets a
                    // second subscriber see that a download is in progress.
                    mStatus = STATE_DOWNLOADING;
                    Downloader instance = Downloader.getInstance();
                    Log.d(LOG_TAG, "Post video url: " + getClipFileUrl());
                    mSubscription = instance.downloadFile(getClipFileUrl(), getVideoFilePath(appContext))
                            .subscribeOn(Schedulers.io())
                            .observeOn(AndroidSchedulers.mainThread())
                            .subscribeWith(new DisposableSingleObserver<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    mStatus = STATE_DOWNLOADED;
                                    emitter.onComplete();
                                    Log.d(LOG_TAG, "Post video downloaded to :" + mVideoFilePath);
                                    File file = new File(mVideoFilePath);
                                    // Asks the media scanner to index the new file so it is added
                                    // to the device's media store.
                                    Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file));
                                    appContext.sendBroadcast(intent);
                                    Log.i(LOG_TAG, "saving to photos");
                                    // Releases the finished subscription. mStatus stays
                                    // downloaded, so isDownloaded keeps returning true.
                                    disposeSubscription();
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // Lets didDownloadFail report the failure. A later
                                    // subscription tries again, because the state is neither
                                    // downloaded nor downloading, unless a file already exists at
                                    // the path.
                                    mStatus = STATE_FAILED;
                                    emitter.onError(e);
                                    Log.e(LOG_TAG, "Post video downloaded failed", e);
                                    disposeSubscription();
                                }
                            });
                }
            }
        });
    }

    public boolean isCreator() {
        return isCreator;
    }

    public void setCreator(boolean creator) {
        isCreator = creator;
    }

    public Long getPlayingMs() {
        return playingMs;
    }

    public void setPlayingMs(Long playingMs) {
        this.playingMs = playingMs;
    }

    public Long getViewCount() {
        return viewCount;
    }

    public void setViewCount(Long viewCount) {
        this.viewCount = viewCount;
    }

    public int getFeedId() {
        return feedId;
    }

    public void setFeedId(int feedId) {
        this.feedId = feedId;
    }

    /**
     * A non-null shortClipUrl counts as the server copy existing. The clip and thumbnail getters
     * switch to LocalPost data when it is null.
     */
    public boolean isRemoteClipAvailable() {
        return this.shortClipUrl != null;
    }

    public Integer getLabelId() {
        // Returns -1 when no labelId was set.
        return this.labelId == null ? -1 : this.labelId;
    }

    public void setLabelId(Integer labelId) {
        this.labelId = labelId;
    }

    /**
     * A null flag reads as false.
     */
    public Boolean isPremiumSubscriber() {
        return this.isPremiumSubscriber == null ? false : this.isPremiumSubscriber;
    }

    public void setPremiumSubscriber(Boolean premiumSubscriber) {
        this.isPremiumSubscriber = premiumSubscriber;
    }

    /**
     * Premium status is derived from whether a labelId is present, not from the isPremiumContent
     * field.
     */
    public Boolean isPremiumContent() {
        return this.labelId != null;
    }

    private Boolean hasTitle() {
        return this.caption2 != null && !this.caption2.isEmpty();
    }

    /**
     * For example, labelId 3 with caption2 "Intro" gives PREMIUM_POST_WITH_TITLE, and labelId 3
     * with an empty caption2 gives PREMIUM_POST. No labelId gives NORMAL whatever the title.
     */
    public UserFeedType getFeedType() {
        if (isPremiumContent()) {
            if (hasTitle()) {
                return UserFeedType.PREMIUM_POST_WITH_TITLE;
            } else {
                return UserFeedType.PREMIUM_POST;
            }
        } else {
            return UserFeedType.NORMAL;
        }
    }

    public String getCaption2() {
        return this.caption2 == null ? "" : this.caption2;
    }

    public void setCaption2(String caption2) {
        this.caption2 = caption2;
    }

    public DTOPostLabel getPostLabel() {
        return postLabel;
    }

    public void setPostLabel(DTOPostLabel postLabel) {
        this.postLabel = postLabel;
    }

    /**
     * Posts match when their ids are equal, so two posts with null ids also compare equal.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        } else {
            Post o = (Post) obj;
            return Objects.equals(this.id, o.id);
        }
    }
}
