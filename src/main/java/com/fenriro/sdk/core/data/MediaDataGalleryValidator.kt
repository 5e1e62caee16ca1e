/*
 * Contract for checking one gallery uri and returning its validation outcome.
 */
package com.fenriro.sdk.core.data

import android.net.Uri

interface MediaDataGalleryValidator {

    fun getValidationResult(uri: Uri): MediaValidationResultType

    companion object {
        const val LOG_TAG = "MediaGalleryValidator"
    }
}
