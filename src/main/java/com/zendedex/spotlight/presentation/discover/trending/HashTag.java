package com.zendedex.spotlight.presentation.discover.trending;

/** A hash tag with the number of posts that carry it (GET users/top/hashtags). */
public class HashTag {
    private String hashTag;
    private String count;

    public String getHashTag() { return hashTag; }

    public String getDisplayHashTag() { return "#" + hashTag; }

    public String getCount() { return count; }
}
