/*
 * Carries a single integer count of school challenge detail openings as an immutable value.
 */
package com.zendedex.spotlight.cleansource.domain.dto

data class DTOSchoolChallengeSafetyDialogPrefs(
    val schoolChallengeDetailOpenCount: Int
)
