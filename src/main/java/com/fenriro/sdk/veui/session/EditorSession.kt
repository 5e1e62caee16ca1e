/*
 * Holds the editor's shared state as observable flows: the current effects, a baseline snapshot
 * for draft comparison, and whether drafts mode is active.
 */
package com.fenriro.sdk.veui.session

import com.fenriro.sdk.veui.data.session.SerializableColorV1Effect
import com.fenriro.sdk.veui.data.session.SerializableEditorEffects
import kotlinx.coroutines.flow.MutableStateFlow

class EditorSession {

    companion object {

        val EMPTY_EFFECTS = SerializableEditorEffects(
            SerializableColorV1Effect(""), 1f, 1f, emptyList(), emptyList(), emptyList()
        )
    }

    var parentEffects: SerializableEditorEffects? = null
    val effects = MutableStateFlow(EMPTY_EFFECTS)
    val isDraftsMode = MutableStateFlow(false)
}
