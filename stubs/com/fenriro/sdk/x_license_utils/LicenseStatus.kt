/*
 * Stand-in for the licence library's result of a licence check (see LicenseManager.kt).
 */
package com.fenriro.sdk.x_license_utils

enum class LicenseStatus {
    VALID,
    INVALID
}
