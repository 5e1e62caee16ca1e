package com.fenriro.sdk.core.data

/**
 * Outcome of validating a gallery media item.
 */
enum class MediaValidationResultType {
    VALID_FILE,
    BROKEN_FILE,
    UNSUPPORTED_FORMAT,
    CAMERA,
}
