/*
 * Holds IP, country, timezone, city and an ll string list, each nullable.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class CodableGeoData(
    val ip: String?,
    val country: String?,
    val timezone: String?,
    val city: String?,
    val ll: List<String>?
)
