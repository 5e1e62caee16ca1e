/*
 * Builds the JSON-ready payloads for the init analytics events, each pairing the device OS release
 * with a fixed SDK version string per product.
 */
@file:JvmName("FenriroLicenseManagerKt")

package com.fenriro.sdk.core.license

import android.os.Build

private const val KEY_OS_VERSION: String = "os_version"
private const val KEY_SDK_VERSION: String = "sdk_version"

/**
 * Payload for the init event.
 */
internal fun buildEditorSdkInfo(): Map<String, String> {
    return mapOf(
        KEY_OS_VERSION to Build.VERSION.RELEASE,
        KEY_SDK_VERSION to "1.44.2"
    )
}

/**
 * Payload for the init_pe event.
 */
internal fun buildPhotoEditorSdkInfo(): Map<String, String> {
    return mapOf(
        KEY_OS_VERSION to Build.VERSION.RELEASE,
        KEY_SDK_VERSION to "1.2.12"
    )
}
