package com.fenriro.sdk.veui.data.session

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Parcelable so the effect list can travel in a Bundle; defaults to empty.
 */
@Parcelize
data class SerializableAiClippingEffects(
    val effects: List<SerializableTimedEffect> = emptyList()
) : Parcelable
