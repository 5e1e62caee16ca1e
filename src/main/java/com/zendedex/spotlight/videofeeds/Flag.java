package com.zendedex.spotlight.videofeeds;

/** A flag that the backend recorded or removed (users/posts/{id}/flag). */
public class Flag {
    private Integer id;

    public Integer getId() { return id; }
}
