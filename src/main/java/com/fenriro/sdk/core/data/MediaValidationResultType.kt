/*
 * Outcomes of gallery media validation, with a helper that is true only for VALID_FILE.
 */
package com.fenriro.sdk.core.data

enum class MediaValidationResultType {
    VALID_FILE,
    BROKEN_FILE,
    UNSUPPORTED_FORMAT,
    CAMERA,
}

fun MediaValidationResultType.isValidFile() =
    this == MediaValidationResultType.VALID_FILE
