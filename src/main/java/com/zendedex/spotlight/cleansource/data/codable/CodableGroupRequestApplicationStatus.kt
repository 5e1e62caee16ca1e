/*
 * Converts a decoded group request application status into its DTO. It returns null without an id
 * or userId and defaults a missing status to 0.
 */
package com.zendedex.spotlight.cleansource.data.codable

import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupRequestApplicationStatus

data class CodableGroupRequestApplicationStatus(
    val id: Int?,
    val userId: Int?,
    val status: Int?,
) {
    fun asDTO() : DTOGroupRequestApplicationStatus? {
        val unwrappedId = id ?: return null
        val unwrappedUserId = userId ?: return null

        return DTOGroupRequestApplicationStatus(
            userId = unwrappedUserId,
            id = unwrappedId,
            status = status ?: 0,
        )
    }
}
