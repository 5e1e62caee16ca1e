/*
 * Decides whether AI clipping may be offered: the license must support auto cut and the caller
 * must have set the configuration flag, and each refusal is logged with its reason.
 */
package com.fenriro.sdk.gallery.domain

import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager

private const val TAG = "GalleryAiClipping"

class GalleryAiClipping(
    val aiClippingConfigured: Boolean
) {
    fun available(): Boolean =
        when {
            // The license check comes first, so an unlicensed setup logs only at debug level.
            !FenriroLicenseManager.license.supportsAutoCut -> {
                SdkLogger.debug(TAG, "AI Clipping is not supported: missing in the license!")
                false
            }
            !aiClippingConfigured -> {
                SdkLogger.warning(
                    TAG,
                    "AI Clipping is not supported: configurations are not set. Please specify music provider"
                )
                false
            }
            else -> true
        }
}
