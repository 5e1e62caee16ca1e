/*
 * Holds one group application notification, with accessors for the name to show and a typed
 * status.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class  DTOGroupApplicationNotification(
    val id: String,
    val userId: Int,
    val text:String,
    val userName: String,
    val userPreferredName: String,
    val userImageUrl: String,
    val groupId: Int,
    val groupName:String,
    val applicationStatus:Int,
    val isCreator:Boolean,
    val isPremiumSubscriber:Boolean
) {
    /**
     * An empty preferred name falls back to userName, even if userName is also empty.
     */
    val displayedName : String
        get() = this.userPreferredName.takeIf{it.isNotEmpty()} ?: userName
    val applicationStatusType : ApplicationStatus
        get() = ApplicationStatus.from(applicationStatus)

}
