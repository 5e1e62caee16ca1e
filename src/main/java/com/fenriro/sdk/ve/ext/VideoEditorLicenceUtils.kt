package com.fenriro.sdk.ve.ext

import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.License

/**
 * Each property reads the current license on every call, so a changed license shows up without
 * caching.
 */
object VideoEditorLicenceUtils {
    // No licence is known while the SDK is not initialised or its token was refused: it supports nothing then.
    private val license: License?
        get() = runCatching { FenriroLicenseManager.license }.getOrNull()

    /**
     * Shorthand for checking that license supports editor
     */
    @JvmStatic
    val supportsVeSdk: Boolean
        get() = license?.supportsVeSdk == true

    /**
     * Shorthand for checking that license supports playback-api
     */
    @JvmStatic
    val supportsPlaybackApi: Boolean
        get() = license?.supportsPlaybackApi == true

    /**
     * Shorthand for checking that license supports export-api
     */
    @JvmStatic
    val supportsExportApi: Boolean
        get() = license?.supportsExportApi == true
}
