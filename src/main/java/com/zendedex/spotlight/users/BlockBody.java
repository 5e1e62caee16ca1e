/*
 * Immutable holder for the id of a user to be blocked.
 */
package com.zendedex.spotlight.users;

@SuppressWarnings("unused")
public class BlockBody {
    private final int blockedUserId;

    public BlockBody(int id) {
        blockedUserId = id;
    }
}
