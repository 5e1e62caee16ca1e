/*
 * Converts the decoded ads config to a DTO: null when the global config is absent, and an empty
 * unit list when units is.
 */
package com.zendedex.spotlight.admob.codable

import com.zendedex.spotlight.admob.dto.DTOAdsFirebaseConfig

data class CodableAdsFirebaseConfig(
    val config: CodableAdGlobalConfig?,
    val units: List<CodableAdUnit>?
) {
    fun asDTO(): DTOAdsFirebaseConfig? =
        config?.let { DTOAdsFirebaseConfig(config.asDTO(), units?.map { it.asDTO() } ?: listOf()) }
}
