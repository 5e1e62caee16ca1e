/*
 * Converts effects into a serializable list with objectToFileManager, then stores that list in the
 * session through sessionHelper.
 */
package com.fenriro.sdk.veui.ui.`object`

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.asSerializableList

private suspend fun ObjectEffectEditorViewModel.serializeEffectsTail(
    sources: List<ObjectEffect>,
) {
    val list = sources.asSerializableList(
        objectToFileManager
    )
    sessionHelper.setObjectEffects(list)
}
