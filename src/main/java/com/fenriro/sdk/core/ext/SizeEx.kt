/*
 * Scales a size to fill the container's width, shrinks it further when the scaled height would
 * exceed the container's height, and truncates the result to whole pixels; any zero dimension
 * gives 0x0.
 */
package com.fenriro.sdk.core.ext

import android.util.Size

fun Size.calculateFitSize(containerSize: Size): Size {
    val newSize = when {
        containerSize.width == 0 -> return Size(0, 0)
        containerSize.height == 0 -> return Size(0, 0)
        this.width == 0 -> return Size(0, 0)
        this.height == 0 -> return Size(0, 0)
        // Example: 1920x1080 into 1000x1000 gives relation 1.92 and scaled height 562.5, which
        // fits, so the result is 1000x562.
        this.width >= containerSize.width -> {
            val relation = this.width.toFloat() / containerSize.width
            val containerSizeHeightScaled = this.height / relation
            if (containerSizeHeightScaled >= containerSize.height) {
                val totalRelation = containerSizeHeightScaled / containerSize.height
                Pair(
                    containerSize.width / totalRelation,
                    containerSizeHeightScaled / totalRelation
                )
            } else {
                Pair(containerSize.width, containerSizeHeightScaled)
            }
        }
        else -> {
            // Example: 500x1000 into 1000x1000 gives relation 2 and scaled height 2000, so
            // totalRelation 2 brings it back to 500x1000.
            val relation = containerSize.width.toFloat() / this.width
            val containerSizeHeightScaled = this.height * relation
            if (containerSizeHeightScaled >= containerSize.height) {
                val totalRelation = containerSizeHeightScaled / containerSize.height
                Pair(
                    containerSize.width / totalRelation,
                    containerSizeHeightScaled / totalRelation
                )
            } else {
                Pair(containerSize.width, containerSizeHeightScaled)
            }
        }
    }
    return Size(newSize.first.toInt(), newSize.second.toInt())
}
