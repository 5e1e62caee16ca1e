package com.fenriro.sdk.core.license

/**
 * Callback used to get license state.
 */
interface LicenseStateCallback {

    /**
     * Called with the license state.
     *
     * @param isValid - active state of license token
     */
    fun onLicenseState(isValid: Boolean)
}
