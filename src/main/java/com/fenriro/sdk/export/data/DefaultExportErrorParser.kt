package com.fenriro.sdk.export.data

import com.fenriro.sdk.export.internal.exceptions.ExportDecodingException
import com.fenriro.sdk.export.internal.exceptions.ExportEncodingException
import com.fenriro.sdk.export.internal.exceptions.ExportProcessException

class DefaultExportErrorParser : ExportErrorParser {

    override fun parse(exception: Throwable): ExportError = when (exception) {
        is ExportEncodingException -> ExportError.CODEC_ERROR
        is ExportDecodingException, is ExportProcessException -> ExportError.INTERNAL_ERROR
        else -> ExportError.UNKNOWN_ERROR
    }
}
