package com.zendedex.spotlight.users;

/** A block that the backend recorded (POST users/{id}/block). */
public class Block {
    private Integer id;
    private Integer userId;
    private Integer blockedUserId;

    public Integer getId() { return id; }

    public Integer getUserId() { return userId; }

    public Integer getBlockedUserId() { return blockedUserId; }
}
