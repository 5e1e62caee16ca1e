package com.fenriro.sdk.core.data

/**
 * Only VALID_FILE counts as valid; every other value, CAMERA included, does not.
 */
fun MediaValidationResultType.isValidFile() =
    this == MediaValidationResultType.VALID_FILE
