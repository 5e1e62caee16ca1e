/*
 * Reads the school challenge detail open count through SharedPreferenceUtils and wraps it in a
 * DTOSchoolChallengeSafetyDialogPrefs for callers.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import android.content.Context
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOSchoolChallengeSafetyDialogPrefs
import com.zendedex.spotlight.utils.SharedPreferenceUtils
import javax.inject.Inject

class GetSchoolChallengeSafetyDialogPrefsUseCase @Inject constructor() : UseCase<GetSchoolChallengeSafetyDialogPrefsUseCase.Params, DTOSchoolChallengeSafetyDialogPrefs>() {

    /**
     * The Context is passed only to the preference lookup; the class has no injected dependencies.
     */
    data class Params(val context: Context)

    override suspend fun build(arg: Params): DTOSchoolChallengeSafetyDialogPrefs {
        val openCount = SharedPreferenceUtils.getSchoolChallengeDetailOpenCount(arg.context)
        return DTOSchoolChallengeSafetyDialogPrefs(openCount)
    }
}
