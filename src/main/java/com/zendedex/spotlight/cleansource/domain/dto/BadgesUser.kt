/*
 * Holds one badge's name, description, image URL, type, count and id.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class BadgesUser(
    val badgeDescription: String,
    val badgeImageUrl: String,
    val badgeName: String,
    val badgeType: Int,
    val count: Int,
    val id: Int
)
