/*
 * Enumerates four CPU instruction-set ABIs: two ARM and two x86 variants.
 */
package com.fenriro.sdk.core

enum class DeviceAbi {
    ARM_V7,
    ARM_V8,
    X86,
    X86_64
}
