@file:JvmName("TimedEffectKt")

package com.fenriro.sdk.ve.effects

import android.os.ParcelUuid

/**
 * Collects the stable uuids of the effects
 */
fun List<TimedEffect>.uuidsSet(): Set<ParcelUuid> = map { it.stableUuid }.toSet()
