/*
 * Returns a copy of the receiver's effects with a watermark, built for the given alignment, added
 * to the copy's visual stack.
 */
package com.fenriro.sdk.ve.ext

import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.watermark.WatermarkAlignment
import com.fenriro.sdk.ve.effects.watermark.WatermarkBuilder
import java.util.Stack

fun Effects.withWatermark(
    watermarkBuilder: WatermarkBuilder,
    alignment: WatermarkAlignment
): Effects {
    // The new stacks are filled from the receiver's stacks, so adding the watermark below leaves
    // the receiver's own stacks unchanged.
    val visualEffects = Stack<VisualTimedEffect>().apply { addAll(visualStack) }
    val audioEffects = Stack<SpeedTimedEffect>().apply { addAll(speedStack) }
    return Effects(visualEffects, audioEffects).apply {
        // When the builder returns null, the copy is returned without a watermark.
        watermarkBuilder.buildWatermarkObject(alignment)?.let { watermark ->
            visualStack.add(
                VisualTimedEffect(watermark)
            )
        }
    }
}
