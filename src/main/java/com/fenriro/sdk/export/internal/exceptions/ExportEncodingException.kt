package com.fenriro.sdk.export.internal.exceptions

import java.io.IOException

// Thrown when encoding of the exported media fails
class ExportEncodingException(override val message: String = "Encoding error") : IOException(message)
