package com.zendedex.spotlight.presentation.songs;

import android.content.Context;
import android.net.Uri;

import com.fenriro.sdk.core.data.TrackData;
import com.google.gson.annotations.SerializedName;
import com.zendedex.spotlight.presentation.songs.downloader.Downloader;
import com.zendedex.spotlight.videofeeds.Post;

import java.io.File;
import java.io.Serializable;
import java.util.List;
import java.util.UUID;

import io.reactivex.Completable;

/**
 * A track, as the backend (tracks, users/top/songs) and the iTunes search give it, with the posts
 * made on it. {@link #download} fetches its preview to the cache, where the camera and the video
 * composer read it.
 */
public class Song implements Serializable {
    private static final String SONGS_DIR = "songs";

    @SerializedName("trackId")
    private long trackIdentifier;
    private String trackName;
    private String artistName;
    private String artworkUrl;
    private String artworkUrl100;
    private String previewUrl;
    @SerializedName("trackTimeMillis")
    private Long duration;
    private String usedCount;
    private Boolean originalSound;
    private List<Post> listPost;

    private transient String mSongFilePath;

    public long getTrackIdentifier() { return trackIdentifier; }

    public String getIdentifier() { return String.valueOf(trackIdentifier); }

    public String getTrackName() { return trackName; }

    public void setTrackName(String trackName) { this.trackName = trackName; }

    public String getArtistName() { return artistName; }

    public String getDisplayName() {
        return artistName == null || artistName.isEmpty() ? trackName : trackName + " - " + artistName;
    }

    public String getArtworkUrl() { return artworkUrl != null ? artworkUrl : artworkUrl100; }

    public String getArtworkUrl100() { return artworkUrl100; }

    /** iTunes serves the same artwork at other sizes under the size named in its URL. */
    public String getHighResArtworkUrl() {
        String url = getArtworkUrl();
        return url == null ? null : url.replace("100x100", "600x600");
    }

    public String getPreviewUrl() { return previewUrl; }

    public Long getDuration() { return duration; }

    public String getUsedCount() { return usedCount; }

    public Boolean getOriginalSound() { return originalSound; }

    public List<Post> getListPost() { return listPost; }

    public void setListPost(List<Post> listPost) { this.listPost = listPost; }

    public String getSongFilePath(Context context) {
        if (mSongFilePath == null) {
            File dir = new File(context.getApplicationContext().getCacheDir(), SONGS_DIR);
            mSongFilePath = new File(dir, "track-" + trackIdentifier + ".m4a").getAbsolutePath();
        }
        return mSongFilePath;
    }

    public boolean isDownloaded() {
        return mSongFilePath != null && new File(mSongFilePath).exists();
    }

    public Completable download(Context context) {
        String path = getSongFilePath(context);
        return Downloader.getInstance().downloadFile(previewUrl, path).ignoreElement();
    }

    /** The track as the SDK's camera takes it: the downloaded file, its cover and its length. */
    public TrackData toTrackData() {
        long toMs = duration != null ? duration : 0L;
        return new TrackData(UUID.nameUUIDFromBytes(getIdentifier().getBytes()), trackName,
                Uri.fromFile(new File(mSongFilePath)), artistName, 0L, toMs,
                getArtworkUrl() != null ? getArtworkUrl() : "", previewUrl != null ? previewUrl : "", "");
    }
}
