/*
 * Immutable holder for a platform code, a push token and a device key, the last two matching what
 * DeviceManager registers.
 */
package com.zendedex.spotlight.device;

public class PlatformEndpointBody {

    final int platform;

    final String deviceToken;

    final String deviceKey;

    public PlatformEndpointBody(int platform, String deviceToken, String deviceKey) {

        this.platform = platform;

        this.deviceToken = deviceToken;

        this.deviceKey = deviceKey;

    }

}
