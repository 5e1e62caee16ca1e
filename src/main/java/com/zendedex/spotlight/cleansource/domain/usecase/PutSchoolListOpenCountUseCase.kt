/*
 * Saves the school list open count and returns a snapshot of all three school-list safety dialog
 * values: open count, popup phase and last popup time.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import android.content.Context

import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOSchoolSafetyDialogPrefs
import com.zendedex.spotlight.utils.SharedPreferenceUtils

import javax.inject.Inject

class PutSchoolListOpenCountUseCase @Inject constructor(): UseCase<PutSchoolListOpenCountUseCase.Params, DTOSchoolSafetyDialogPrefs>() {
    data class Params(
        val context: Context,
        val openCount: Int
    )

    override suspend fun build(arg: Params): DTOSchoolSafetyDialogPrefs {
        /**
         * Only the open count changes here; the phase and last popup time keep their stored
         * values.
         */
        SharedPreferenceUtils.putSchoolListOpenCount(arg.context, arg.openCount)

        /**
         * All three values are read after the write, so the DTO pairs the new count with the
         * current phase and time.
         */
        val schoolListOpenCount = SharedPreferenceUtils.getSchoolListOpenCount(arg.context)
        val schoolListPopupPhase = SharedPreferenceUtils.getSchoolListPopupPhase(arg.context)
        val schoolListLastPopupTime = SharedPreferenceUtils.getSchoolListLastPopupTime(arg.context)

        return DTOSchoolSafetyDialogPrefs(schoolListOpenCount, schoolListPopupPhase, schoolListLastPopupTime)
    }
}
