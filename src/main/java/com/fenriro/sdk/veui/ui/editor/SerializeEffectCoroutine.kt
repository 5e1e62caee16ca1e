/*
 * Converts one object effect to serializable form and adds it to the session. A null conversion
 * result adds nothing.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ext.asSerializable

internal class SerializeEffectCoroutine(
    private val effect: ObjectEffect,
    private val viewModel: EditorViewModel
) {
    fun serialize() {
        effect.asSerializable(viewModel.objectToFileManager)?.let { obj ->
            viewModel.sessionHelper.addObjectEffect(obj)
        }
    }
}
