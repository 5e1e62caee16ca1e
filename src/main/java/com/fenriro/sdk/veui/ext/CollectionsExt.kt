/*
 * Maps each string to its length, e.g. ["ab", ""] gives [2, 0].
 */
package com.fenriro.sdk.veui.ext

internal fun List<String>.toTextSegments(): IntArray {
    return map {
        it.length
    }.toIntArray()
}
