package com.fenriro.sdk.core.data

import android.net.Uri
import android.os.Bundle
import com.fenriro.sdk.core.domain.OpenGalleryMode

/**
 * Implement it to get gallery results
 */
interface OnGalleryResultHandler {

    /**
     * Called when the gallery was opened in [mode] and user has selected [uris].
     * You can get additional optional information from [bundle].
     */
    fun handleGalleryResult(mode: OpenGalleryMode, uris: List<@JvmSuppressWildcards Uri>, bundle: Bundle?)
}

/**
 * Key of the template in the [OnGalleryResultHandler.handleGalleryResult] bundle
 */
const val EXTRA_TEMPLATE = "template"

/**
 * Key of the selected template durations in the [OnGalleryResultHandler.handleGalleryResult] bundle
 */
const val EXTRA_TEMPLATE_SELECTED_DURATIONS = "templateSelectedDurations"
