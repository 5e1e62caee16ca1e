package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.core.ui.BaseViewModel
import com.fenriro.sdk.ve.analytics.VideoEditorAnalyticsEvent
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.data.analytics.AnalyticsAddEffectType

abstract class EditorBaseViewModel : BaseViewModel() {
    /**
     * The analytics type is sent as the lowercased enum name, so renaming an
     * AnalyticsAddEffectType constant changes the reported value.
     */
    protected fun reportAddEffectEvent(screen: String, type: AnalyticsAddEffectType) {
        reportEvent(VideoEditorAnalyticsEvent.AddEffect(screen, type.name.lowercase()))
    }

    // returns a mutable copy of the ranges with the given audio volume applied to each
    protected fun applyAdditionalAudioVolume(input: List<VideoRecordRange>, volume: Float): List<VideoRecordRange> =
        input.map {
            // Every range gets the same volume and any earlier per-range volume is lost.
            it.copy(additionalAudioSourceVolume = volume)
        }.toMutableList()

}
