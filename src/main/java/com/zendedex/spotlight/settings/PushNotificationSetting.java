/*
 * One push settings row: server key, switch label, and value, where 1 means enabled.
 */
package com.zendedex.spotlight.settings;

class PushNotificationSetting {
    String settingsName;
    String settingsTitle;
    Integer settingsValue;

    PushNotificationSetting(String name, String title, Integer value) {
        settingsName = name;
        settingsTitle = title;
        settingsValue = value;
    }
}
