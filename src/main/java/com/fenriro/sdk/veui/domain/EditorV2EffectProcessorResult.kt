/*
 * Holds the timed effects under update and the ParcelUuid ids under delete. Equality compares
 * delete as a set and then update pair by pair in order, using sameAs for text effects and plain
 * equals for the rest.
 */
package com.fenriro.sdk.veui.domain

import android.os.ParcelUuid
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.domain.effects.ObjectEffect

data class EditorV2EffectProcessorResult(
    val update: List<TimedEffect>,
    val delete: Set<ParcelUuid>
) {
    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        // Requires the exact same class, so a subclass instance never equals this one.
        if (other?.javaClass != javaClass) {
            return false
        }
        other as EditorV2EffectProcessorResult
        if (delete != other.delete) {
            return false
        }
        if (update.size != other.update.size) {
            return false
        }
        // The sizes already match, so zip pairs every element.
        for ((first, second) in update.zip(other.update)) {
            // Matching classes here keep the TextEffect cast below from failing.
            if (first.javaClass != second.javaClass) return false
            val equals = when (first) {
                is ObjectEffect.TextEffect -> first.sameAs(second as ObjectEffect.TextEffect)
                else -> second == first
            }
            if (!equals) return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = delete.hashCode()
        result = 31 * result + update.hashCode()
        return result
    }

    override fun toString(): String = "EditorV2EffectProcessorResult(update=$update, delete=$delete)"

}
