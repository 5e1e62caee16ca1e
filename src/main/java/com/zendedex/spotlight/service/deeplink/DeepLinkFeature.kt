/*
 * Maps the string stored under the "feature" key to one of four enum constants, logging each
 * lookup.
 */
package com.zendedex.spotlight.service.deeplink

import android.util.Log

enum class DeepLinkFeature(val value: String) {
    COMMUNITY_CHALLENGE("communityChallenge"),
    NORMAL_APP_SHARING("normalAppSharing"),
    GROUP_CHALLENGE("groupChallenge"),
    SCHOOL_CHALLENGE("schoolChallenge");

    companion object {
        const val KEY = "feature"
        private const val TAG = "DeepLinkFeature"

        /**
         * Returns null for null or unknown input because firstOrNull finds no match; matching is
         * exact and case-sensitive, so "GroupChallenge" gives null.
         */
        fun fromValue(value: String?): DeepLinkFeature? {
            val featureType: DeepLinkFeature? = DeepLinkFeature.values().firstOrNull{it.value == value}
            Log.d(TAG, "fromValue: $value -> $featureType")
            return featureType
        }
    }
}
