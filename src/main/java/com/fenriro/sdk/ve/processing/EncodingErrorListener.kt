/*
 * Callback contract for reporting a Throwable raised during encoding.
 */
package com.fenriro.sdk.ve.processing

internal interface EncodingErrorListener {
    fun onEncodingErrorOccurred(exception: Throwable)
}
