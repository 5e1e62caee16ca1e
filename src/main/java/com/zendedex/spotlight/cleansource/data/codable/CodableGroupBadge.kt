/*
 * Holds a raw group badge whose fields may all be null, and converts it to a DTOGroupBadge.
 */
package com.zendedex.spotlight.cleansource.data.codable

import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupBadge

data class CodableGroupBadge(
    val id: Int?,
    val badgeType: Int?,
    val badgeName: String?,
    val badgeDescription: String?,
    val badgeImageUrl: String?,
    val count: Int?
) {
    fun asDTOGroupBadges(): DTOGroupBadge? {
        // Only a missing id rejects the badge. Other fields fall back to 0 or empty text, so a
        // badge with no count shows 0.
        if (id == null) return null
        return DTOGroupBadge(
            id = id,
            badgeType = badgeType ?: 0,
            badgeName = badgeName ?: "",
            badgeDescription = badgeDescription ?: "",
            badgeImageUrl = badgeImageUrl ?: "",
            count = count ?: 0
        )
    }
}
