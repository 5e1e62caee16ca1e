/*
 * Nullable moderation reply that can be turned into a domain DTO.
 */
package com.zendedex.spotlight.cleansource.data.datasource.api.body

import com.zendedex.spotlight.cleansource.domain.dto.DTOPostModeration

data class CodablePostModeration(
    val id: Int?,
    val message: String?,
) {
    /**
     * Gives null unless both id and message are present; id=5 with message=null gives null.
     */
    fun asDTO(): DTOPostModeration? = id?.let { id ->
        message?.let { message ->
            DTOPostModeration(
                id = id,
                message = message
            )
        }
    }
}
