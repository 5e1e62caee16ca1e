package com.fenriro.sdk.veui.data.music

/**
 * Builds the actions offered in the music editor timeline.
 */
interface MusicEditorActionProvider {
    fun provide(supportsExternalMusic: Boolean): List<MusicEffectTimelineEditorAction>
}
