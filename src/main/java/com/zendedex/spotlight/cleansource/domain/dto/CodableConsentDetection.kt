/*
 * Holds a consent-detection result whose id, flag and status may each be null.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class CodableConsentDetection(
    val id: Int?,
    val consentDetected: Boolean?,
    val status: String?
)
