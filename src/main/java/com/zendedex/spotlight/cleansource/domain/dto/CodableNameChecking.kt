/*
 * Holds a single nullable flag saying whether a name is available.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class CodableNameChecking(
    val nameAvailable: Boolean?
)
