/*
 * Lists the ad unit formats and their raw strings, and parses by exact match, falling back to
 * unknow.
 */
package com.zendedex.spotlight.admob.dto

enum class AdUnitType(val rawValue: String) {
    mediation("mediation"),
    interstitial("interstitial"),
    appOpen("appOpen"),
    rewarded("rewarded"),
    inlineAdaptiveBanner("inlineAdaptiveBanner"),
    unknow("");

    companion object {
        fun from(rawValue: String): AdUnitType =
            AdUnitType.values().firstOrNull { it.rawValue == rawValue } ?: unknow
    }
}
