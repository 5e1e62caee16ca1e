@file:JvmName("DraftNameGeneratorKt")

package com.fenriro.sdk.veui.domain

/**
 * Factory function that returns the default date-based generator.
 */
fun DraftNameGenerator(): DraftNameGenerator = DefaultDraftNameGenerator()
