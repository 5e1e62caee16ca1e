package com.fenriro.sdk.veui.data.music

import com.fenriro.sdk.core.effects.EqualizerEffect
import com.fenriro.sdk.effects.ve.VideoEffectProvider

/**
 * Allows to configure available actions for each timeline in the music editor. Default set of actions:
 * [MusicEffectTimelineEditorAction.AddTrack] (if [supportsExternalMusic] is `true`),
 * [MusicEffectTimelineEditorAction.AddVoiceRecording], [MusicEffectTimelineEditorAction.Volume],
 * [MusicEffectTimelineEditorAction.Effects] (if any equalizer effects are provided),
 * [MusicEffectTimelineEditorAction.Edit], [MusicEffectTimelineEditorAction.Delete].
 */
class DefaultMusicEditorActionProvider(
    private val equalizerEffects: List<VideoEffectProvider<EqualizerEffect>>
) : MusicEditorActionProvider {

    /**
     * AddTrack goes to index 0 afterwards, so when present it is always first and ahead of
     * AddVoiceRecording.
     */
    override fun provide(supportsExternalMusic: Boolean): List<MusicEffectTimelineEditorAction> = buildList {
        add(MusicEffectTimelineEditorAction.AddVoiceRecording())
        add(MusicEffectTimelineEditorAction.Volume())
        if (supportsExternalMusic) {
            // Inserting at 0 keeps AddTrack first even though it is added after the other two
            // actions.
            add(0, MusicEffectTimelineEditorAction.AddTrack())
        }
        // Effects only appears when at least one equalizer effect is configured.
        if (equalizerEffects.isNotEmpty()) {
            add(MusicEffectTimelineEditorAction.Effects())
        }
        // Edit and Delete always come last, in this order.
        add(MusicEffectTimelineEditorAction.Edit())
        add(MusicEffectTimelineEditorAction.Delete())
    }
}
