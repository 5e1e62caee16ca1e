/*
 * Carries one moderation message for a post, keyed by an id.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOPostModeration(

    val id: Int,
    val message: String
)
