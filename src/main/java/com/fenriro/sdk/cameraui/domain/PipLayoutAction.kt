/*
 * Describes a picture-in-picture layout action by the ids of its label string and icon.
 */
package com.fenriro.sdk.cameraui.domain

interface PipLayoutAction {
    val stringRes: Int
    val iconRes: Int
}
