/*
 * Models the photo capture flow as three singleton states: idle, countdown and capture.
 */
package com.fenriro.sdk.cameraui.ui

sealed class PhotoState {
    object Idle : PhotoState()
    object Countdown : PhotoState()
    object Capture : PhotoState()
}
