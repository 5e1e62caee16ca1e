/*
 * Holds the global ad config with its list of ad units and finds units by type and placement. Each
 * lookup returns the first matching unit in list order.
 */
package com.zendedex.spotlight.admob.dto

data class DTOAdsFirebaseConfig(
    val config: DTOAdGlobalConfig,
    val units: List<DTOAdUnit>
){
    fun indexOf(unitType: AdUnitType, placement: AdPlacementType): Int{
        units.forEachIndexed { index, adUnit ->
            if(adUnit.type == unitType && adUnit.placement == placement){
                return index
            }
        }
        return -1;
    }

    fun getUnit(unitType: AdUnitType, placement: AdPlacementType): DTOAdUnit?{
        units.forEach{
            if(it.type == unitType && it.placement == placement){
                return it
            }
        }
        return null;
    }

    /**
     * This matches on tmpType and tmpPlacement, not type and placement, and returns -1 when no
     * unit matches.
     */
    fun indexOfPostReviewRewardedAd(): Int{
        units.forEachIndexed { index, adUnit ->
            if(adUnit.tmpType == AdUnitType.rewarded && adUnit.tmpPlacement == AdPlacementType.postPreview){
                return index
            }
        }
        return -1;
    }
}
