/*
 * Builds a new, ordered list of trimmer actions, with volume adjustment added only on request.
 */
package com.fenriro.sdk.veui.ui.trimmer

import com.fenriro.sdk.veui.domain.TrimmerAction

/** [TrimmerActionsProvider] implementation used by default */
class DefaultTrimmerActionsProvider : TrimmerActionsProvider {
    override fun provide(hasPipAction: Boolean): List<TrimmerAction> {
        val actions = mutableListOf(
            TrimmerAction.ROTATE,
            TrimmerAction.SPLIT,
            TrimmerAction.TRIM,
            TrimmerAction.DELETE
        )

        if (hasPipAction) {
            // Inserting at lastIndex keeps DELETE last: ROTATE, SPLIT, TRIM, ADJUST_VOLUME,
            // DELETE.
            actions.add(actions.lastIndex, TrimmerAction.ADJUST_VOLUME)
        }

        return actions
    }
}
