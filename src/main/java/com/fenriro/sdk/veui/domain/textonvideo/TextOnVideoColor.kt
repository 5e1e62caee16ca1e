/*
 * Lists the text-on-video colors, each bound to an Android color resource, and pairs each one with
 * a companion color. getPairColor reads one of two private maps: the foreground map sends every
 * listed color to TRANSPARENT, and the background map sends each to WHITE or BLACK. findByColor
 * turns a stored resource id back into an enum value. availableColors fixes a 12-entry subset and
 * order that leaves out MAIN_GRAY, BROWN and TRANSPARENT.
 */
package com.fenriro.sdk.veui.domain.textonvideo

import androidx.annotation.ColorRes
import com.fenriro.sdk.veui.R

enum class TextOnVideoColor(@ColorRes val colorRes: Int) {
    WHITE(R.color.text_on_video_white),
    BLACK(R.color.text_on_video_black),
    YELLOW(R.color.text_on_video_yellow),
    RED(R.color.text_on_video_red),
    BLUE(R.color.text_on_video_blue),
    GREEN_NEON(R.color.text_on_video_greenNeon),
    DARK_BLUE(R.color.text_on_video_darkBlue),
    PURPLE(R.color.text_on_video_purple),
    MINT_GREEN(R.color.text_on_video_mintGreen),
    LIGHT_RED(R.color.text_on_video_lightRed),
    MAIN_GRAY(R.color.text_on_video_mainGray),
    TRANSPARENT(R.color.text_on_video_transparent),
    PINK(R.color.text_on_video_pink),
    BROWN(R.color.text_on_video_brown),
    GRAY(R.color.text_on_video_gray);

    /** If isForForeground = true  - foreground pair color will be return
     *  If isForForeground = false - background pair color will be return
     */
    fun getPairColor(isForForeground: Boolean): TextOnVideoColor {
        return if (isForForeground) {
            // getValue throws NoSuchElementException for a key that is absent from the map, and
            // TRANSPARENT is a key in neither map.
            foregroundColorPairs.getValue(this)
        } else {
            backgroundColorPairs.getValue(this)
        }
    }

    companion object {
        val DEFAULT_FOREGROUND = WHITE

        /**
         * Scans all entries in declaration order, so the first entry whose colorRes matches wins,
         * and an unknown id falls back to defaultColor instead of null.
         */
        fun findByColor(@ColorRes colorRes: Int, defaultColor: TextOnVideoColor) = TextOnVideoColor.values()
            .firstOrNull { it.colorRes == colorRes } ?: defaultColor

        val availableColors = arrayOf(
            WHITE, BLACK, RED, BLUE, PURPLE,
            GREEN_NEON, YELLOW, LIGHT_RED, MINT_GREEN, DARK_BLUE,
            PINK, GRAY
        )

        private val foregroundColorPairs = mapOf(
            WHITE to TRANSPARENT,
            BLACK to TRANSPARENT,
            RED to TRANSPARENT,
            BLUE to TRANSPARENT,
            PURPLE to TRANSPARENT,
            GREEN_NEON to TRANSPARENT,
            YELLOW to TRANSPARENT,
            LIGHT_RED to TRANSPARENT,
            MINT_GREEN to TRANSPARENT,
            DARK_BLUE to TRANSPARENT,
            PINK to TRANSPARENT,
            MAIN_GRAY to TRANSPARENT,
            BROWN to TRANSPARENT,
            GRAY to TRANSPARENT
        )

        /**
         * Most colors pair with WHITE, while WHITE, YELLOW and BROWN pair with BLACK.
         */
        private val backgroundColorPairs = mapOf(
            WHITE to BLACK,
            BLACK to WHITE,
            RED to WHITE,
            BLUE to WHITE,
            PURPLE to WHITE,
            GREEN_NEON to WHITE,
            YELLOW to BLACK,
            LIGHT_RED to WHITE,
            MINT_GREEN to WHITE,
            DARK_BLUE to WHITE,
            PINK to WHITE,
            MAIN_GRAY to WHITE,
            BROWN to BLACK,
            GRAY to WHITE
        )
    }
}
