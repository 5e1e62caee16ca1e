package com.zendedex.spotlight.users;

/** A user's counts as the backend reports them (GET users/{id}/stats), as text for the profile. */
public class UserStats {
    private String followerCount;
    private String followingCount;
    private String likeCount;

    public String getFollowerCount() { return followerCount; }

    public String getFollowingCount() { return followingCount; }

    public String getLikeCount() { return likeCount; }
}
