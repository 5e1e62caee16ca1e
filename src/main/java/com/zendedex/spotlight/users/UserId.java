package com.zendedex.spotlight.users;

/** The id that the backend finds for a user name (GET users/id-from-name/{name}). */
public class UserId {
    private Integer id;

    public Integer getId() { return id; }
}
