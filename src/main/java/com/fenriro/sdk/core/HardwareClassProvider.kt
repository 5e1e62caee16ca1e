/*
 * Supplies the device's HardwareClass to the resolution and compatibility classes.
 */
package com.fenriro.sdk.core

interface HardwareClassProvider {
    fun provideHardwareClass(): HardwareClass
}
