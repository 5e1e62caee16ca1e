/*
 * Carries one user id to follow, fixed once through the constructor.
 */
package com.zendedex.spotlight.videofeeds;

public class FollowBody {

    final int followingUserId;

    public FollowBody(int followingUserId) {
        this.followingUserId = followingUserId;
    }
}
