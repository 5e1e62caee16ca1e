/*
 * Returns the trimmer actions to show; hasPipAction defaults to false.
 */
package com.fenriro.sdk.veui.ui.trimmer

import com.fenriro.sdk.veui.domain.TrimmerAction

interface TrimmerActionsProvider {
    fun provide(hasPipAction: Boolean = false): List<TrimmerAction>
}
