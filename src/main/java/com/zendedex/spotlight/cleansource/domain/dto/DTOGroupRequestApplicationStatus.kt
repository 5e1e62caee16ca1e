/*
 * Decides from a request record's status code whether the user may send a new group request.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOGroupRequestApplicationStatus(

    val id: Int,
    val userId: Int,
    val status: Int
) {
    private val requestApplicationType: ApplicationStatus
        get() {
            return ApplicationStatus.from(rawValue = status)
        }

    fun canRequest(): Boolean {
        val type = requestApplicationType
        // Only an approved or pending status blocks a new request.
        return !(type == ApplicationStatus.APPROVED || type == ApplicationStatus.PENDING)
    }
}
