package com.fenriro.sdk.veui.ui.interaction

import androidx.core.content.ContextCompat

import com.fenriro.sdk.veui.ui.AbstractColorPickerAdapter
import com.fenriro.sdk.veui.ui.widget.CheckableColorView

/**
 * Adapter of interaction appearance colors
 *
 * @param appearanceParams list of interaction appearance parameters
 * @param countOnPage count of interaction appearance items show on single page at the same time
 */
internal class EditorInteractionAppearanceAdapter(
    appearanceParams: List<InteractionOnVideoAppearanceParams>,
    countOnPage: Int,
) : AbstractColorPickerAdapter<InteractionOnVideoAppearanceParams>(
    appearanceParams, countOnPage
) {
    override fun setupPickerAppearance(
        view: CheckableColorView,
        params: InteractionOnVideoAppearanceParams,
    ) {
        // Exhaustive over the sealed Background; adding a subtype makes this when fail to compile
        // until it is handled here. Resource ids are resolved to color ints against the view's
        // context.
        when (val bgType = params.bgType) {
            is Background.Solid -> view.setColor(ContextCompat.getColor(view.context, bgType.colorResId))
            is Background.Gradient -> view.colors = (
                intArrayOf(
                    ContextCompat.getColor(view.context, bgType.startColorResId),
                    ContextCompat.getColor(view.context, bgType.endColorResId)
                )
            )
        }
    }
}
