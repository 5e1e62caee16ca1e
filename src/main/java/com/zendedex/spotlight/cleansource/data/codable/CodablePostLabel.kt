/*
 * Converts a decoded post label into a DTOPostLabel only when id, label and color are all present;
 * otherwise it returns null.
 */
package com.zendedex.spotlight.cleansource.data.codable

import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel

data class CodablePostLabel(
    val id: Int?,
    val label: String?,
    val color: String?,
) {
    fun asDTO() : DTOPostLabel? {
        val unwrappedId = id ?: return null
        val unwrappedLabel = label ?: return null
        val unwrappedColor = color ?: return null

        return DTOPostLabel(
            id = unwrappedId,
            label = unwrappedLabel,
            color = unwrappedColor,
        )
    }
}
