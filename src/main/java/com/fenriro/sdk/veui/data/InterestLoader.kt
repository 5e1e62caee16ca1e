/*
 * Declares an interest search contract, plus a same-named factory whose default implementation
 * answers every query with an empty successful result.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.veui.ui.interaction.InterestResult

interface InterestLoader {
    @Throws(InterestLoadingException::class)
    fun loadInterests(query: String): InterestResult
}

fun InterestLoader(): InterestLoader {
    return object : InterestLoader {
        override fun loadInterests(query: String): InterestResult {
            return InterestResult.Success(emptyList())
        }

    }
}
