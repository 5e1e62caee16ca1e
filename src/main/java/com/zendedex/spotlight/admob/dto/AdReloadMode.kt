/*
 * Parses ad reload modes from raw strings, giving unknow for any unmatched value.
 */
package com.zendedex.spotlight.admob.dto

enum class AdReloadMode(val rawValue: String) {
    prefetch("prefetch"),
    fetchOnDemand("fetchOnDemand"),
    unknow("");

    companion object {
        fun from(rawValue: String): AdReloadMode =
            AdReloadMode.values().firstOrNull { it.rawValue == rawValue } ?: unknow
    }
}
