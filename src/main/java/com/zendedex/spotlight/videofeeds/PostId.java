package com.zendedex.spotlight.videofeeds;

/** The id of a post that the backend deleted (DELETE users/posts/{id}). */
public class PostId {
    private Integer id;

    public Integer getId() { return id; }
}
