package com.fenriro.sdk.core.data

/**
 * Key of the template in the [OnGalleryResultHandler.handleGalleryResult] bundle
 */
const val EXTRA_TEMPLATE = "template"

/**
 * Key of the selected template durations in the [OnGalleryResultHandler.handleGalleryResult] bundle
 */
const val EXTRA_TEMPLATE_SELECTED_DURATIONS = "templateSelectedDurations"
