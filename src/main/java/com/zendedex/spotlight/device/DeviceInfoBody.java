/*
 * Immutable holder for the four device-description strings (device key, hardware name, OS release,
 * app version) that DeviceManager gathers in setDeviceInfo.
 */
package com.zendedex.spotlight.device;

public class DeviceInfoBody {

    final String deviceKey;

    final String deviceVersion;

    final String osVersion;

    final String appVersion;

    public DeviceInfoBody(String deviceKey, String deviceVersion, String osVersion, String appVersion) {
        this.deviceKey = deviceKey;
        this.deviceVersion = deviceVersion;
        this.osVersion = osVersion;
        this.appVersion = appVersion;
    }
}
