@file:JvmName("InterestLoaderKt")

package com.fenriro.sdk.veui.data

import com.fenriro.sdk.veui.ui.interaction.InterestResult

/**
 * Default loader: every query, including an empty one, yields Success with an empty list and never
 * throws.
 */
fun InterestLoader(): InterestLoader {
    return object : InterestLoader {
        override fun loadInterests(query: String): InterestResult {
            return InterestResult.Success(emptyList())
        }

    }
}
