package com.fenriro.sdk.core.license

import com.fenriro.sdk.x_license_utils.LicenseStatus

/**
 * A test's own licence behind the SDK's check (the licence server's stand-in refuses every token): the parsed
 * licence, and with [sessionValid] the session's state as a granted check leaves it. Released by
 * FenriroVideoEditor.release().
 */
object TestLicence {
    fun grant(json: String, sessionValid: Boolean = true) {
        FenriroLicenseManager::class.java.getDeclaredField("licenseOrNull").apply { isAccessible = true }
            .set(FenriroLicenseManager, LicenseJsonParser.parse(json))
        if (sessionValid) FenriroLicenseManager::class.java.getDeclaredField("sessionLicenseState")
            .apply { isAccessible = true }.set(FenriroLicenseManager, LicenseStatus.VALID)
    }
}
