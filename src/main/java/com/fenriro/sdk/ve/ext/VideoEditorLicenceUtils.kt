package com.fenriro.sdk.ve.ext

import com.fenriro.sdk.core.license.FenriroLicenseManager

/**
 * Each property reads the current license on every call, so a changed license shows up without
 * caching.
 */
object VideoEditorLicenceUtils {
    /**
     * Shorthand for checking that license supports editor
     */
    @JvmStatic
    val supportsVeSdk: Boolean
        get() = FenriroLicenseManager.license.supportsVeSdk

    /**
     * Shorthand for checking that license supports playback-api
     */
    @JvmStatic
    val supportsPlaybackApi: Boolean
        get() = FenriroLicenseManager.license.supportsPlaybackApi

    /**
     * Shorthand for checking that license supports export-api
     */
    @JvmStatic
    val supportsExportApi: Boolean
        get() = FenriroLicenseManager.license.supportsExportApi
}
