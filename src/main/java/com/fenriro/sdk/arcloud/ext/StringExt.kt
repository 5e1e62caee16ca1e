/*
 * Yields the text between the last slash and the last dot.
 */
package com.fenriro.sdk.arcloud.ext

internal val String.nameWithoutExtension: String
    get() = substring(
        startIndex = lastIndexOf("/") + 1,
        endIndex = lastIndexOf(".")
    )
