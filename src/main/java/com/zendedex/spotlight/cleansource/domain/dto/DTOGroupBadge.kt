/*
 * Plain value holder for one group badge and its count.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOGroupBadge(
    val id:Int,
    val badgeType:Int,
    val badgeName:String,
    val badgeDescription:String,
    val badgeImageUrl:String,
    val count:Int
)
