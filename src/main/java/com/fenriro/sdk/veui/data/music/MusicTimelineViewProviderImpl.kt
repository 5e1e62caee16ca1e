/*
 * Supplies the timeline views and colors for music effects. It builds a themed SoundWaveView from
 * an effect, and redraws it only when the wave data or the timeline duration changes. It also
 * picks a background color from the effect type and the editor version. Both view methods reject
 * anything but EditorMusicEffect with IllegalArgumentException through require, and updateView
 * also expects the SoundWaveView made by provideView.
 */
package com.fenriro.sdk.veui.data.music

import android.content.Context
import android.view.View
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.extendedName
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView

internal class MusicTimelineViewProviderImpl : TimelineViewProvider {

    override fun provideView(context: Context, effect: TimedEffect, timeMsPerPixel: Double): View {
        require(effect is EditorMusicEffect)
        // The style comes from a theme attribute and is applied through a ContextThemeWrapper, so
        // the view reads its styled values at construction.
        val styleResId = context.getResIdFromAttr(R.attr.musicEditorTimelineSoundWaveStyle)
        return SoundWaveView(ContextThemeWrapper(context, styleResId)).apply {
            descriptionText = effect.extendedName
            // blockWidth is divided by the zoom as a Float; with blockWidth 20 and timeMsPerPixel
            // 0.5 this gives 40.
            blockDurationMs = blockWidth / timeMsPerPixel.toFloat()
            setSoundData(
                waveData = effect.waveData,
                totalSoundDurationMs = effect.sourceDurationMs,
                durationOnTimelineMs = effect.effectDurationMs,
                startOnSourceMs = effect.startOnSourceMs
            )
        }
    }

    override fun updateView(
        view: View,
        newEffect: TimedEffect,
        previousEffect: TimedEffect,
        timeMsPerPixel: Double
    ) {
        require(view is SoundWaveView)
        require(newEffect is EditorMusicEffect && previousEffect is EditorMusicEffect)
        // Only changes to waveData or effectDurationMs cause a redraw. A change to startOnSourceMs
        // or sourceDurationMs alone leaves the view as it was.
        if ((newEffect.waveData != previousEffect.waveData)
            || (newEffect.effectDurationMs != previousEffect.effectDurationMs)
        ) {
            // The block scale is recomputed only inside this branch, so a new timeMsPerPixel with
            // unchanged data keeps the old value.
            view.blockDurationMs = view.blockWidth / timeMsPerPixel.toFloat()
            view.setSoundData(
                waveData = newEffect.waveData,
                totalSoundDurationMs = newEffect.sourceDurationMs,
                durationOnTimelineMs = newEffect.effectDurationMs,
                startOnSourceMs = newEffect.startOnSourceMs
            )
        }
    }

    override fun provideBackgroundColor(
        context: Context,
        timedEffect: TimedEffect,
        alpha: Int,
        editorV2: Boolean
    ): Int {
        val baseColor = if (timedEffect is EditorMusicEffect) {
            with(context) {
                // VOICE effects get the voice-over color, and every other music type gets the
                // audio color, each in a v1 and a v2 variant.
                when (timedEffect.type) {
                    MusicEffectType.VOICE -> ContextCompat.getColor(this, if (editorV2) R.color.timeline_effect_voiceover_v2 else R.color.effectVoice)
                    else -> ContextCompat.getColor(this, if (editorV2) R.color.timeline_effect_audio_v2 else R.color.effectAudio)
                }
            }
        } else {
            // Non-music effects fall back to the v2 unknown color even when editorV2 is false.
            ContextCompat.getColor(context, R.color.timeline_effect_unknown_v2)
        }
        return mutateColor(baseColor, alpha)
    }

    override fun provideBackgroundOutlineResource(view: View): Int {
        // The same outline drawable is returned whatever view is passed.
        return R.drawable.bg_unselected_video_timeline
    }
}
