/*
 * Groups a clip URL, track id, body and title captions, label id and original-sound flag into one
 * immutable value. The fields are package-private and fixed in the constructor.
 */
package com.zendedex.spotlight.videofeeds;

public class PostBody {
    final String clipUrl;
    final String trackId;
    final String caption;
    final String caption2;
    final Integer labelId;
    final Boolean createOriginalSound;

    public PostBody(String clipUrl, String trackId, String caption, String caption2, Integer labelId, Boolean createOriginalSound) {
        this.clipUrl = clipUrl;
        this.trackId = trackId;
        this.caption = caption;
        this.caption2 = caption2;
        this.labelId = labelId;
        this.createOriginalSound = createOriginalSound;
    }
}
