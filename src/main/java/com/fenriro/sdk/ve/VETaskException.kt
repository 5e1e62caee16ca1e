/*
 * Exception type that passes its message and nullable cause to Exception.
 */
package com.fenriro.sdk.ve

class VETaskException(errorMessage: String, errorCause: Throwable?) : Exception(errorMessage, errorCause)
