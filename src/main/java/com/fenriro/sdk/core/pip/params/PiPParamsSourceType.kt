package com.fenriro.sdk.core.pip.params

/**
 * Order matters if ordinals are stored or compared; add new values at the end.
 */
enum class PiPParamsSourceType {
    CAMERA, // size of camera video to draw
    EXTRA // size of image/video from gallery (1st part of editor video)
}
