/*
 * Internal IllegalArgumentException subclass with no message or cause, so callers tell it apart
 * only by type.
 */
package com.fenriro.sdk.veui.data

internal class StoppedTrimmerTaskException : IllegalArgumentException()
