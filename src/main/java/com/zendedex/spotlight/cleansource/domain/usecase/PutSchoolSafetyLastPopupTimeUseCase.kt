/*
 * Saves the last time the school list safety popup was shown and returns the same three-value
 * snapshot that the other school-list use cases return.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import android.content.Context

import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOSchoolSafetyDialogPrefs
import com.zendedex.spotlight.utils.SharedPreferenceUtils

import javax.inject.Inject

class PutSchoolSafetyLastPopupTimeUseCase @Inject constructor(): UseCase<PutSchoolSafetyLastPopupTimeUseCase.Params, DTOSchoolSafetyDialogPrefs>() {
    data class Params(
        val context: Context,
        val lastPopupTime: Long
    )

    override suspend fun build(arg: Params): DTOSchoolSafetyDialogPrefs {
        /**
         * Only the last popup time is written; the open count and phase are read back without
         * being changed.
         */
        SharedPreferenceUtils.putSchoolListLastPopupTime(arg.context, arg.lastPopupTime)

        /**
         * The values are read after the write and passed in the order count, phase, time, so
         * callers get the full current state, not only the time they set.
         */
        val schoolListOpenCount = SharedPreferenceUtils.getSchoolListOpenCount(arg.context)
        val schoolListPopupPhase = SharedPreferenceUtils.getSchoolListPopupPhase(arg.context)
        val schoolListLastPopupTime = SharedPreferenceUtils.getSchoolListLastPopupTime(arg.context)

        return DTOSchoolSafetyDialogPrefs(schoolListOpenCount, schoolListPopupPhase, schoolListLastPopupTime)
    }
}
