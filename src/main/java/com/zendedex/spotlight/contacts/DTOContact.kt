package com.zendedex.spotlight.contacts

/**
 * Data Transfer Object representing a contact from the device
 */
data class DTOContact(
    val id: String,
    val name: String,
    val phoneNumber: String,
    val email: String? = null
)
