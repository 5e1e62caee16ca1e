package com.fenriro.sdk.effects.ve.visual.acid

import android.util.Size
import com.fenriro.sdk.core.effects.AdaptiveVisualEffectRenderer

/**
 * The vertex and fragment shader sources below are passed in as they are; the uniform names iTime
 * and iChannel0 must match what the base renderer sets.
 */
internal class AcidRenderer(drawSize: Size) : AdaptiveVisualEffectRenderer(AcidVertex, AcidFragment, drawSize)
