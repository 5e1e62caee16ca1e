/*
 * Names a draft after its creation date, formatted as two-digit day, short month and four-digit
 * year in the device's default locale.
 */
package com.fenriro.sdk.veui.domain

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

class DefaultDraftNameGenerator: DraftNameGenerator {

    private val dateFormatter = SimpleDateFormat(DATE_FORMAT_PATTERN, Locale.getDefault())

    override fun provide(sameDayIndex: Int, creationTimestampMs: Long): String {
        val date = Date(creationTimestampMs)
        val draftDate = dateFormatter.format(date)
        // Index 1 or below yields the bare date; index 3 appends "(3)" directly after the date
        // with no space.
        return if (sameDayIndex > 1) {
            "$draftDate($sameDayIndex)"
        } else {
            draftDate
        }
    }

    companion object {
        private const val DATE_FORMAT_PATTERN = "dd MMM yyyy"
    }
}
