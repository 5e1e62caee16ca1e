/*
 * Holds a raw notification about a user's application to a group, with every field nullable. asDTO
 * turns it into a DTOGroupApplicationNotification and returns null when a required field is
 * missing.
 */
package com.zendedex.spotlight.cleansource.data.codable

import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupApplicationNotification

data class CodableGroupApplicationNotification(
    val id: String?,
    val userId: Int?,
    val text: String?,
    val userName: String?,
    val userPreferredName: String?,
    val userImageUrl: String?,
    val groupId: Int?,
    val groupName: String?,
    val applicationStatus: Int?,
    val isCreator: Boolean?,
    val isPremiumSubscriber: Boolean?
) {
    fun asDTO(): DTOGroupApplicationNotification? {
        // These five fields have no fallback, so any one of them being null drops the whole
        // notification instead of producing a partial one.
        if (id == null) return null
        if (userId == null) return null
        if (groupId == null) return null
        if (applicationStatus == null) return null
        if (groupName == null) return null

        // Display fields fall back to empty text and the two flags to false, so a record with only
        // the required fields still converts.
        return DTOGroupApplicationNotification(
            id = id,
            userId = userId,
            text = text ?: "",
            userName = userName ?: "",
            userPreferredName = userPreferredName ?: "",
            userImageUrl = userImageUrl ?: "",
            groupId = groupId,
            groupName=  groupName,
            applicationStatus = applicationStatus,
            isCreator = isCreator ?: false,
            isPremiumSubscriber = isPremiumSubscriber ?: false
        )
    }
}
