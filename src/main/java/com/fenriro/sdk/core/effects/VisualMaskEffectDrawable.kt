package com.fenriro.sdk.core.effects

import android.net.Uri

/**
 * A visual effect drawn by the AR mask renderer from the effect at [effectUri].
 */
interface VisualMaskEffectDrawable : VisualEffectDrawable {
    val effectUri: Uri
    val name: String
}
