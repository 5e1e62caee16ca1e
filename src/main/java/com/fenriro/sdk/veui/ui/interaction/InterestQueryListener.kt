/*
 * Callback that receives an interest search query as a non-null string.
 */
package com.fenriro.sdk.veui.ui.interaction

interface InterestQueryListener {
    fun sendQuery(query: String)
}
