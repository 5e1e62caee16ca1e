/*
 * A suspending contract that turns a request and theme parameters into strings.
 */
package com.fenriro.sdk.core.effects

interface ThemeProvider {

    suspend fun provide(request: AutoCutRequest, params: ThemeParams, shouldContinueProcessing: Boolean): List<String>

}
