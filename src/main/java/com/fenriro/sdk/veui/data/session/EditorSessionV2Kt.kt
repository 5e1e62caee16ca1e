@file:JvmName("EditorSessionV2Kt")

package com.fenriro.sdk.veui.data.session

/**
 * Neutral starting state: no tracks, brightness 1.0, contrast 0.0, no effects and no aspect
 * setting.
 */
val emptySessionV2 = EditorSessionV2(
    playlist = SerializableVideoPlaylist(
        videoTracks = emptyList(),
        musicTracks = emptyList()
    ),
    editorEffectsParams = SerializableEditorEffects(
        color = null,
        brightness = 1.0f,
        contrast = 0.0f,
        lookEffects = emptyList(),
        retouchEffects = emptyList(),
        colorAdjEffects = emptyList(),
    ),
    aspectSettings = null
)
