package com.fenriro.sdk.effects.ve.visual.blackwhiteflash

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The fragment shader reads iTime and iChannel0, so the base renderer must supply uniforms with
 * those names.
 */
internal class BlackWhiteFlashRender(drawSize: Size)
    : AdaptiveVisualEffectRenderer(BlackWhiteFlashVertex, BlackWhiteFlashFragment, drawSize)
