/*
 * Finds the first inline adaptive banner unit for a placement. It copies the unit's tmp fields
 * into type and placement and returns it, or returns null when there is no config or no match.
 */
package com.zendedex.spotlight.admob

import com.zendedex.spotlight.admob.dto.AdPlacementType
import com.zendedex.spotlight.admob.dto.AdUnitType
import com.zendedex.spotlight.admob.dto.DTOAdUnit

fun AdmobManager.getInlineBannerAds(placement: AdPlacementType): DTOAdUnit? {
    val config = adRemoteConfig

    var adUnit: DTOAdUnit? = null
    config?.units?.let { adUnits ->
        for (unit in adUnits) {
            if (unit.tmpType == AdUnitType.inlineAdaptiveBanner && unit.tmpPlacement == placement) {
                adUnit = unit
                break
            }
        }
    }

    // The found unit is updated in place, so the object in the config list carries these values
    // too.
    adUnit?.type = adUnit?.tmpType ?: AdUnitType.unknow
    adUnit?.placement = adUnit?.tmpPlacement ?: AdPlacementType.unknow

    return adUnit
}
