/*
 * Holds one ad unit as decoded, with every field nullable, and builds a DTOAdUnit with no null
 * fields: each text field goes through the matching from function, and other missing values take
 * fixed defaults.
 */
package com.zendedex.spotlight.admob.codable

import com.zendedex.spotlight.admob.dto.AdPlacementType
import com.zendedex.spotlight.admob.dto.AdReloadMode
import com.zendedex.spotlight.admob.dto.AdUnitType
import com.zendedex.spotlight.admob.dto.DTOAdUnit

data class CodableAdUnit(
    val type: String?,
    val tmpType: String?,
    val placement: String?,
    val tmpPlacement: String?,
    val isEnabled: Boolean?,
    val adUnitID: String?,
    val showPerDay: Int?,
    val firstShowInterval: Int?,
    val afterInterval: Int?,
    val reloadMode: String?
) {
    /**
     * Defaults decide behavior: an absent isEnabled becomes false, so AppOpenAdManager.loadAd
     * returns early, and an absent afterInterval becomes 0, which lets loadAd's reload countdown
     * pass on every call.
     */
    fun asDTO(): DTOAdUnit =
        DTOAdUnit(
            type = AdUnitType.from(type ?: ""),
            tmpType = AdUnitType.from(tmpType ?: ""),
            placement = AdPlacementType.from(placement ?: ""),
            tmpPlacement = AdPlacementType.from(tmpPlacement ?: ""),
            isEnabled = isEnabled ?: false,
            adUnitID = adUnitID ?: "",
            showPerDay = showPerDay ?: 0,
            firstShowInterval = firstShowInterval ?: 0,
            afterInterval = afterInterval ?: 0,
            reloadMode = AdReloadMode.from(reloadMode ?: "")
        )
}
