/*
 * Converts a codable consent detection into this DTO, filling in defaults for missing fields.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOConsentDetection(
    val id: Int,
    val consentDetected: Boolean,
    val status: ConsentDetectionStatus
) {
    companion object {
        /**
         * Returns null when id is missing; a null consentDetected becomes false, a null or empty
         * status becomes failed, and any other status is matched by name through valueOf.
         */
        fun fromCodable(codableOb: CodableConsentDetection): DTOConsentDetection? {
            return DTOConsentDetection(
                codableOb.id ?: return null,
                codableOb.consentDetected ?: false,
                if (!codableOb.status.isNullOrEmpty()) ConsentDetectionStatus.valueOf(
                    codableOb.status
                ) else ConsentDetectionStatus.failed
            )
        }
    }
}
