/*
 * Public entry point over the license singleton: initialize yields an instance only when license
 * setup succeeds, and other calls forward to FenriroLicenseManager.
 */
package com.fenriro.sdk.core.license

class FenriroVideoEditor private constructor() {

    companion object {
        /**
         * Returns null instead of throwing when the token cannot produce a license.
         */
        fun initialize(token: String): FenriroVideoEditor? {
            if (FenriroLicenseManager.initialize(token)) {
                return FenriroVideoEditor()
            }

            return null
        }

        fun release() {
            FenriroLicenseManager.release()
        }
    }

    fun getLicenseState(callback: LicenseStateCallback){
        FenriroLicenseManager.getLicenseState(callback)
    }
}
