package com.zendedex.spotlight.device;

/** The device record that the backend keeps for a user (POST users/{id}/deviceinfo). */
public class DeviceInfo {
    private Integer id;

    public Integer getId() { return id; }
}
