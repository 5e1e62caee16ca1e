/*
 * Defines the contract for on-video interaction views. Params and role carry the content,
 * startEdit and finishEdit toggle editing, and validate reports success or an error message.
 * Appearance params default to a no-op.
 */
package com.fenriro.sdk.veui.ui.widget

import com.fenriro.sdk.veui.domain.InteractionParams
import com.fenriro.sdk.veui.domain.InteractionRole
import com.fenriro.sdk.veui.ui.interaction.InteractionOnVideoAppearanceParams
import com.fenriro.sdk.veui.ui.interaction.OnInteractionReadyListener

interface InteractionOnVideoCallback {
    var params: InteractionParams
    var userRole: InteractionRole
    fun setOnInteractionReadyListener(listener: OnInteractionReadyListener)
    fun startEdit()
    fun finishEdit()
    fun validate(doOnSuccess: () -> Unit, doOnFailure: (String?) -> Unit)
    fun setAppearanceParams(params: InteractionOnVideoAppearanceParams) {}
}
