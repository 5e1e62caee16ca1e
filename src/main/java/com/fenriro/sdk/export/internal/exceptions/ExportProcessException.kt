/*
 * Exception for export process errors that carries an optional message text.
 */
package com.fenriro.sdk.export.internal.exceptions

class ExportProcessException(msg: String = "") : Exception(msg)
