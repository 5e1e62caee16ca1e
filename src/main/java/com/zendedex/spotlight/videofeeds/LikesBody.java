/*
 * Carries one user id, fixed once through the constructor.
 */
package com.zendedex.spotlight.videofeeds;

public class LikesBody {

    final int userId;

    public LikesBody(int userId) {
        this.userId = userId;
    }
}
