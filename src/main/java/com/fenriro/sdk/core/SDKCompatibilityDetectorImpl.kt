/*
 * The editor is supported on every hardware class except PERF_C0_NOT_SUPPORTED, asked anew on each
 * call.
 */
package com.fenriro.sdk.core

internal class SDKCompatibilityDetectorImpl(
    private val hardwareClassProvider: HardwareClassProvider
): SDKCompatibilityDetector {
    override fun supportsEditor(): Boolean {
        return hardwareClassProvider.provideHardwareClass() != HardwareClass.PERF_C0_NOT_SUPPORTED
    }
}
