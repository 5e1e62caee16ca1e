/*
 * Exception that carries a numeric code, with its text also used as the exception message.
 */
package com.fenriro.sdk.audiobrowser.mubert

data class ApiException(val code: Int, val text: String) : Exception(text)
