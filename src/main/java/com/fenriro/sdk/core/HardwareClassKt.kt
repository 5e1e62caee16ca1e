@file:JvmName("HardwareClassKt")

package com.fenriro.sdk.core

/**
 * supportsFaceAR returns true if effects detected as supported for class
 */
val HardwareClass.supportsFaceAR get() = effectsClass != EffectsLevel.EFFECTS_L0_NO_MASK
