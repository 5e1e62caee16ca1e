@file:JvmName("SerializableTimedEffectKt")

package com.fenriro.sdk.veui.data.session

/**
 * Keeps the original order and returns an empty list when no effect has the given type.
 */
internal fun List<SerializableTimedEffect>.byType(type: Int) = filter { timedEffect ->
    timedEffect.type == type
}
