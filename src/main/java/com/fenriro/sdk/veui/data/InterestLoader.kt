package com.fenriro.sdk.veui.data

import com.fenriro.sdk.veui.ui.interaction.InterestResult

/**
 * Implementations may throw InterestLoadingException instead of returning a failure result.
 */
interface InterestLoader {
    @Throws(InterestLoadingException::class)
    fun loadInterests(query: String): InterestResult
}
