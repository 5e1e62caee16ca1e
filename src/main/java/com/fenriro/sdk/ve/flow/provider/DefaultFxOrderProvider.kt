/*
 * Supplies a fixed, hard-coded list of effect names as its OrderProvider result, with no input and
 * no state.
 */
package com.fenriro.sdk.ve.flow.provider

import com.fenriro.sdk.core.data.OrderProvider

class DefaultFxOrderProvider : OrderProvider {
    /**
     * The expression body runs listOf on each call, so every call returns a new list holding these
     * names in exactly this sequence.
     */
    override fun provide(): List<String> = listOf(
        "Acid-whip", "Cathode", "DV Cam", "Flash",
        "Glitch", "Glitch 2", "Heat map",
        "Lumiere", "Mirror", "Mosaic", "Reflect 4",
        "Pixel dynamic", "Pixel static", "Polaroid", "Rave", "Soul",
        "Stars", "TV Foam", "Transition", "Transition 2",
        "VHS", "VHS 2", "Zoom", "Zoom 2",
        "Twitch", "Corner flip", "Blur out", "Zoom out", "Warp back", "Zoom out", "Electrical Diagram",
        "Frames 2", "Frames 3", "Frames 4", "Frames 6", "Frames 9", "Three frame WB", "Three layer mirror",
        "Pendulum", "Revers 2", "Coloring", "From dark 4",
        "Grey spin 4", "Random monochrome", "Fireflies", "Black white flash", "Film"
    )
}
