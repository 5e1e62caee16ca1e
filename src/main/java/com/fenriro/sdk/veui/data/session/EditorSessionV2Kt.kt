@file:JvmName("EditorSessionV2Kt")

package com.fenriro.sdk.veui.data.session

/**
 * Neutral starting state: no sources, full volumes, no effects and no aspect setting.
 */
val emptySessionV2 = EditorSessionV2(
    playlist = SerializableVideoPlaylist(
        sources = emptyList(),
        transitions = emptyList()
    ),
    editorEffectsParams = SerializableEditorEffects(
        colorV1 = null,
        videoVolume = 1.0f,
        additionalSourceVolume = 1.0f,
        musics = emptyList(),
        objects = emptyList(),
        effects = emptyList(),
    ),
    aspectSettings = null
)
