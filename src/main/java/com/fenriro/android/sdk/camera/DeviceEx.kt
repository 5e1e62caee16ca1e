/*
 * Detects the device vendor by checking the manufacturer and brand reported by Build.
 */
package com.fenriro.android.sdk.camera

import android.os.Build
import java.util.Locale

fun isXiaomi() = isBrand("xiaomi")

fun isSamsung() = isBrand("samsung")

/**
 * True when either the lower-cased manufacturer or brand contains template; a null field counts as
 * no match.
 */
private fun isBrand(template: String): Boolean {
    val sManufacturer = Build.MANUFACTURER
    val sBrand = Build.BRAND
    val deviceManufacturer = sManufacturer != null && sManufacturer.lowercase(Locale.ENGLISH)
        .contains(template)
    val deviceBrand =
        sBrand != null && sBrand.lowercase(Locale.ENGLISH).contains(template)
    return deviceManufacturer || deviceBrand
}
