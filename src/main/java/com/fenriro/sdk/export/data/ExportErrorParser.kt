package com.fenriro.sdk.export.data

/**
 * Turns the exception of a failed export into an [ExportError].
 */
interface ExportErrorParser {
    fun parse(exception: Throwable): ExportError
}
