/*
 * Bundles a list-open count, a popup phase number and a last-popup time, held as a Long, into one
 * immutable value.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOSchoolSafetyDialogPrefs(
    val schoolListOpenCount: Int,
    val popupPhase: Int,
    val lastPopupTime: Long
)
