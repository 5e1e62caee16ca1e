/*
 * Holds location details for an IP address; only country may be null.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOGeoData(
    val ip: String,
    val country: String?,
    val timezone: String,
    val city: String,
    val ll: List<String>
)
