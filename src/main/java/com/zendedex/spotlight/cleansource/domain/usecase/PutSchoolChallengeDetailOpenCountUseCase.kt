/*
 * Stores how many times the school challenge detail was opened and returns the stored count
 * wrapped in DTOSchoolChallengeSafetyDialogPrefs.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import android.content.Context

import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOSchoolChallengeSafetyDialogPrefs
import com.zendedex.spotlight.utils.SharedPreferenceUtils

import javax.inject.Inject

class PutSchoolChallengeDetailOpenCountUseCase @Inject constructor(): UseCase<PutSchoolChallengeDetailOpenCountUseCase.Params, DTOSchoolChallengeSafetyDialogPrefs>() {
    data class Params(
        val context: Context,
        val openCount: Int
    )

    override suspend fun build(arg: Params): DTOSchoolChallengeSafetyDialogPrefs {
        /**
         * The write must come before the read below so that the returned value includes it.
         */
        SharedPreferenceUtils.putSchoolChallengeDetailOpenCount(arg.context, arg.openCount)

        /**
         * The DTO is built from the value read back, not from arg.openCount, so it holds whatever
         * SharedPreferenceUtils returns after the write.
         */
        val schoolChallengeDetailOpenCount = SharedPreferenceUtils.getSchoolChallengeDetailOpenCount(arg.context)

        return DTOSchoolChallengeSafetyDialogPrefs(schoolChallengeDetailOpenCount)
    }
}
