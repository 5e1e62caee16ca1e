/*
 * Contract for naming a draft, plus a factory that returns the date-based default implementation.
 */
package com.fenriro.sdk.veui.domain

interface DraftNameGenerator {
    fun provide(sameDayIndex: Int, creationTimestampMs: Long): String
}

fun DraftNameGenerator(): DraftNameGenerator = DefaultDraftNameGenerator()
