/*
 * Pairs each playback state with a theme attribute for its play button icon;
 * USER_TRACKING_TIMELINE has none.
 */
package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.veui.R

internal enum class PlayState(
    val iconAttrResId: Int?
) {
    PAUSED(R.attr.trimmer_icon_play),
    PLAYING(R.attr.trimmer_icon_pause),
    PLAYING_ALONG_WITH_EFFECT(R.attr.trimmer_icon_pause_with_effect),
    USER_TRACKING_TIMELINE(null)
}
