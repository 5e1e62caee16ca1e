/*
 * Builds the key-value payload for an analytics event. An export event gets the set of camera
 * effects from the session serializer merged with the base converter's map, and any other event
 * gets its own built map merged with SDK info.
 */
package com.fenriro.sdk.veui.data.analytics

import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent
import com.fenriro.sdk.core.data.session.SessionSerializer
import com.fenriro.sdk.core.license.buildEditorSdkInfo
import com.fenriro.sdk.ve.analytics.BaseInternalAnalyticsConverter
import com.fenriro.sdk.ve.analytics.VideoEditorAnalyticsEvent
import com.fenriro.sdk.ve.data.aspect.AspectsProvider

internal class FenriroAnalyticConverter(
    private val sessionSerializer: SessionSerializer,
    aspectsProvider: AspectsProvider
) : BaseInternalAnalyticsConverter(aspectsProvider) {

    override fun convert(event: InternalAnalyticsEvent): Map<String, Any> {
        val baseInfo = super.convert(event)
        val mapWithSdkInfo = buildEditorSdkInfo()
        return when (event) {
            is VideoEditorAnalyticsEvent.Export -> {
                // toSet drops repeated camera effects, so each one is reported once.
                val cameraEffectsMap = mapOf(KEY_CAMERA_EFFECTS to sessionSerializer.deserializeCameraEffects().toSet())
                // In a map plus, keys from the right operand win, so a base key named
                // camera_effects would replace this entry.
                cameraEffectsMap + baseInfo
            }
            else -> {
                event.build() + mapWithSdkInfo
            }
        }
    }

    companion object {
        private const val KEY_CAMERA_EFFECTS = "camera_effects"
    }
}
