/*
 * Response model for the endpoint-registration call. Gson fills its fields from the JSON keys
 * deviceToken, deviceArn and userId, and DeviceManager reads only the ARN, which marks the device
 * as registered.
 */
package com.zendedex.spotlight.device;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PlatformEndpoint {

    @SerializedName("deviceToken")
    @Expose
    private String deviceToken;
    @SerializedName("deviceArn")
    @Expose
    private String deviceArn;
    /**
     * Boxed Integer, so a missing userId stays null instead of becoming 0.
     */
    @SerializedName("userId")
    @Expose
    private Integer userId;

    public String getDeviceToken() {
        return deviceToken;
    }

    public void setDeviceToken(String deviceToken) {
        this.deviceToken = deviceToken;
    }

    public String getDeviceArn() {
        return deviceArn;
    }

    public void setDeviceArn(String deviceArn) {
        this.deviceArn = deviceArn;
    }

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
