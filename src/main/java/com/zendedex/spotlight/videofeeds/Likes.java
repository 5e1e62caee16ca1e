package com.zendedex.spotlight.videofeeds;

/** A like that the backend recorded or removed (users/posts/{id}/likes). */
public class Likes {
    private Integer id;

    public Integer getId() { return id; }
}
