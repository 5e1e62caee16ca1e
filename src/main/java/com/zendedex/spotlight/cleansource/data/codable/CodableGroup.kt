/*
 * Holds a raw group record whose fields may all be null, and converts it to a DTOGroup only when
 * it has an id.
 */
package com.zendedex.spotlight.cleansource.data.codable

import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

data class CodableGroup(
    val id: Int?,
    val name: String?,
    val groupLogoUrl: String?,
    val groupType: Int?,
    val countMembers: String?,
    val likeCount: Int?
) {
    fun asGroupDTO(): DTOGroup? {
        if (id == null) return null

        // Missing text fields become empty and missing counts become 0; countMembers arrives as
        // text, so a non-numeric value makes toInt throw.
        return DTOGroup(
            id = id,
            name = name ?: "",
            groupLogoUrl = groupLogoUrl ?: "",
            groupType = groupType ?: 0,
            countMembers = (countMembers ?: "0").toInt(),
            likeCount = likeCount ?: 0
        )
    }
}
