/*
 * Supplies a ThemeProvider that ignores its request, params and continuation flag and always
 * returns an empty list.
 */
package com.fenriro.sdk.ve.domain

import com.fenriro.sdk.core.effects.AutoCutRequest
import com.fenriro.sdk.core.effects.ThemeParams
import com.fenriro.sdk.core.effects.ThemeProvider

class EmptyThemeProvider : ThemeProvider {
    override suspend fun provide(
        request: AutoCutRequest,
        params: ThemeParams,
        shouldContinueProcessing: Boolean
    ): List<String> = emptyList()
}
