/*
 * Lists the two ways the player can fit video into its view.
 */
package com.fenriro.sdk.playback

enum class PlayerScaleType {
    CENTER_INSIDE, FIT_SCREEN_HEIGHT
}
