/*
 * Stand-in for the SDK's licence library (native bnb_license_utils with its Java API), which can't
 * be had here. It checks tokens against the licence server, which is not reachable: this stand-in
 * always refuses. No token passes it, so initialize() fails and the SDK takes its licence-invalid
 * branches.
 */
package com.fenriro.sdk.x_license_utils

class LicenseManager private constructor() {

    /** The licence's JSON as the server signed it. */
    val json: String? = null

    /** Whether the licence is still in force; a refused licence never is. */
    fun isExpired(): LicenseStatus = LicenseStatus.INVALID

    companion object {
        @JvmStatic
        fun create(token: String): LicenseManager =
            throw IllegalStateException("Licence refused: the licence server does not accept this token")
    }
}
