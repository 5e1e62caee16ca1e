/*
 * Builds effect identifiers as a type key, a colon and the effect name, with one prefix per effect
 * kind. For example, prepareLutEffect with "warm" gives "color:warm".
 */
package com.fenriro.sdk.core.data

object Serialization {

    /**
     * These are the prefixes written before the colon. Several differ from their constant names:
     * the sticker key is "gif", the LUT key is "color" and the music key is "audio".
     */
    object Keys {
        const val KEY_MUSIC_EFFECTS = "audio"
        const val KEY_MASK = "mask"
        const val KEY_COLOR = "color"
        const val KEY_TEXT = "text"
        const val KEY_STICKER = "gif"
        const val KEY_TIME = "time"
        const val KEY_FX = "fx"
        const val KEY_TRANSITION = "transition"
        const val KEY_BLUR = "blur"
        const val KEY_CAMERA_TIMER = "timer"
        const val KEY_CAMERA_SPEED = "speed"

        const val KEY_LINKS = "links"
    }

    /**
     * The name is inserted unchanged, so a name that contains a colon produces more than one
     * separator in the result.
     */
    fun prepareMaskEffect(name: String): String {
        return "${Keys.KEY_MASK}:${name}"
    }

    fun prepareLutEffect(name: String): String {
        return "${Keys.KEY_COLOR}:${name}"
    }

    fun prepareTextEffect(name: String): String {
        return "${Keys.KEY_TEXT}:${name}"
    }

    fun prepareStickerEffect(name: String): String {
        return "${Keys.KEY_STICKER}:${name}"
    }

    fun prepareTimeEffect(name: String): String {
        return "${Keys.KEY_TIME}:${name}"
    }

    fun prepareFxEffect(name: String): String {
        return "${Keys.KEY_FX}:${name}"
    }

    fun prepareTransitionEffect(name: String): String {
        return "${Keys.KEY_TRANSITION}:${name}"
    }

    fun prepareBlurEffect(name: String): String {
        return "${Keys.KEY_BLUR}:${name}"
    }

    fun prepareCameraTimer(name: String): String {
        return "${Keys.KEY_CAMERA_TIMER}:${name}"
    }

    fun prepareCameraSpeed(name: String): String {
        return "${Keys.KEY_CAMERA_SPEED}:${name}"
    }

    fun prepareMusicEffect(name: String): String {
        return "${Keys.KEY_MUSIC_EFFECTS}:${name}"
    }
}
