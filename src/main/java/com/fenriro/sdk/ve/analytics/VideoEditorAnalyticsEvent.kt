/*
 * Defines the editor's analytics events as a sealed hierarchy, where each event supplies an event
 * key and a parameter map from build. Most events put their constructor values under the shared
 * keys at the bottom of the file. Export returns an empty map from build, and its info list and
 * success flag are read by the analytics converter instead. Because the hierarchy is sealed, a
 * when over these events can cover every subtype.
 */
package com.fenriro.sdk.ve.analytics

import com.fenriro.sdk.core.analytics.InternalAnalyticsEvent
import com.fenriro.sdk.ve.data.VideoInfo
import com.fenriro.sdk.ve.domain.EntryPoint

sealed class VideoEditorAnalyticsEvent : InternalAnalyticsEvent {

    data class Present(val entryPoint: EntryPoint): VideoEditorAnalyticsEvent() {
        override val eventKey: String
            get() = "present"

        override fun build(): Map<String, Any> {
            return mapOf(
                KEY_ENTRY_POINT to entryPoint.name.lowercase(),
            )
        }
    }

    data class Templates(val name: String): VideoEditorAnalyticsEvent() {
        override val eventKey: String
            get() = "templates"

        override fun build(): Map<String, Any> {
            return mapOf(
                KEY_TYPE to name,
            )
        }
    }

    /**
     * Add effects.
     * @param screen screen with effects
     * @param type effect name
     */
    data class AddEffect(val screen: String, val type: String): VideoEditorAnalyticsEvent() {
        override val eventKey: String
            get() = "add_effect"

        override fun build(): Map<String, Any> {
            return mapOf(
                KEY_SCREEN to screen,
                KEY_TYPE to type,
            )
        }
    }

    /**
     * Export
     */
    data class Export(val info: List<VideoInfo>, val exportSuccess: Boolean): VideoEditorAnalyticsEvent() {
        override val eventKey: String
            get() = "export"

        override fun build(): Map<String, Any> {
            // Empty, because BaseInternalAnalyticsConverter builds the export parameters from info
            // and exportSuccess.
            return emptyMap()
        }
    }

    /**
     * Save draft
     */
    data class SaveDraft(val screen: String): VideoEditorAnalyticsEvent() {
        override val eventKey: String
            get() = "save_draft"

        override fun build(): Map<String, Any> {
            return mapOf(
                KEY_SCREEN to screen,
            )
        }
    }
}

/**
 * Parameter keys shared by the event builders and visible only within the module.
 */
internal const val KEY_ENTRY_POINT = "entry_point"

internal const val KEY_TYPE = "type"

internal const val KEY_SCREEN = "screen"
