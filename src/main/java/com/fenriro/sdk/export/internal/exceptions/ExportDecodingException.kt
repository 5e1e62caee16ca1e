package com.fenriro.sdk.export.internal.exceptions

// Thrown when decoding of the source media fails
class ExportDecodingException(cause: Throwable? = null) : Exception("Decoding error", cause)
