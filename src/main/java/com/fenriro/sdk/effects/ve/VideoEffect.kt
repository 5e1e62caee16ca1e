package com.fenriro.sdk.effects.ve

/**
 * A built-in effect: the drawable class that renders it and the identifier its resources are
 * named after.
 */
data class VideoEffect<T>(
    val clazz: Class<T>,
    val resourceIdentifier: String
)
