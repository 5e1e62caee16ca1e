/*
 * Groups the PiP source parameters as a list; DEFAULT holds one CAMERA source whose rect fills the
 * whole output video, with no shape, ignoring the source frame size.
 */
package com.fenriro.sdk.core.pip.params

import android.graphics.Rect
import android.util.Size

data class PiPParamsComposition(
    val params: List<PiPParamsSource>
) {

    companion object {
        /**
         * Exposes DEFAULT to Java as a static field without a getter.
         */
        @JvmField
        val DEFAULT: PiPParamsComposition = PiPParamsComposition(
            listOf(
                PiPParamsSource(PiPParamsSourceType.CAMERA) { videoSize: Size, _: Size ->
                    // occupy whole output video size
                    PiPParamsSourceDrawData(Rect(0, 0, videoSize.width, videoSize.height), null)
                }
            )
        )
    }
}
