package com.fenriro.sdk.core.pip

// We apply different calculated gain for PiP videos with predefined volume level.
// The newer pip volume = (previous pip volume) * (calculated gain)
// Example: pip volume from uri = 0.4.
// The newer pip volume = 0.4 * calculation gain. calculation gain for volume=0.4 is 0.3
// so pip volume will be 0.12
fun normalizePipRecordingPlaybackVolume(input: Float): Float {
    // Ranges overlap at 0.5, where the first branch wins, so 0.5 maps to 0.3. Values below 0 or
    // above 0.75 fall into else and give 0.2, so the result always stays in 0.2..0.3.
    return when (input) {
        in 0.0..0.5 -> 0.3f

        in 0.5..0.75 -> 0.25f

        else -> 0.2f
    }
}
