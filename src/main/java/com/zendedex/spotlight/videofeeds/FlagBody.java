/*
 * Carries one user id, fixed once through the constructor.
 */
package com.zendedex.spotlight.videofeeds;

public class FlagBody {
    final int userId;

    public FlagBody(int userId) {
        this.userId = userId;
    }
}
