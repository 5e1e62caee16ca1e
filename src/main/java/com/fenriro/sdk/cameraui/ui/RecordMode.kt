/*
 * Chooses between photo and video capture as two singleton sealed cases.
 */
package com.fenriro.sdk.cameraui.ui

sealed class RecordMode {
    object Photo : RecordMode()
    object Video : RecordMode()
}
