package com.fenriro.sdk.arcloud.ext

/**
 * Specialized [Exception] class to signal exceptions from zip unpacking.
 */
internal class UnpackFileException : Exception() {
}
