/*
 * Parameter variants for effect actions: a gallery background resource, or the Empty singleton
 * meaning no parameters.
 */
package com.fenriro.sdk.core.domain

import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource

/**
 * Parameters for EffectPlayerActionDataProvider actions
 */
sealed class ArEffectActionParams {

    data class BackgroundFile(val resource: SimpleGalleryResource) : ArEffectActionParams()

    object Empty : ArEffectActionParams()
}
