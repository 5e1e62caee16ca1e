/*
 * Microphone capture choices, each pairing whether the mic is captured with whether echo
 * cancelling is turned on.
 */
package com.fenriro.android.sdk.camera

enum class CaptureMicParams(
    val shouldCaptureMic: Boolean,
    val enableEchoCanceler: Boolean
) {
    NO_CAPTURE(shouldCaptureMic = false, enableEchoCanceler = false),

    CAPTURE(shouldCaptureMic = true, enableEchoCanceler = false),

    CAPTURE_WITH_ECHO_CANCELER(shouldCaptureMic = true, enableEchoCanceler = true)
}
