/*
 * Lists the ad placements, each tied to the raw string it is parsed from, with unknow as the
 * fallback.
 */
package com.zendedex.spotlight.admob.dto

enum class AdPlacementType(val rawValue: String) {
    homeFeed("homeFeed"),
    challengeDetail("challengeDetail"),
    splash("splash"),
    postPreview("postPreview"),
    premiumFeed("premiumFeed"),
    explore("explore"),

    unknow("");

    companion object {
        /**
         * Matching is an exact, case-sensitive scan over all values, so "HomeFeed" or " homeFeed"
         * gives unknow.
         */
        fun from(rawValue: String): AdPlacementType =
            AdPlacementType.values().firstOrNull { it.rawValue == rawValue } ?: unknow
    }
}
