package com.fenriro.sdk.veui.domain

/**
 * sameDayIndex tells apart drafts created on the same day.
 */
interface DraftNameGenerator {
    fun provide(sameDayIndex: Int, creationTimestampMs: Long): String
}
