/*
 * Saves the school list popup phase and returns a fresh snapshot of the open count, phase and last
 * popup time.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import android.content.Context

import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOSchoolSafetyDialogPrefs
import com.zendedex.spotlight.utils.SharedPreferenceUtils

import javax.inject.Inject

class PutSchoolSafetyPopupPhaseUseCase @Inject constructor(): UseCase<PutSchoolSafetyPopupPhaseUseCase.Params, DTOSchoolSafetyDialogPrefs>() {
    data class Params(
        val context: Context,
        val popupPhase: Int
    )

    override suspend fun build(arg: Params): DTOSchoolSafetyDialogPrefs {
        /**
         * Only the phase is written; the count and the time stay as stored.
         */
        SharedPreferenceUtils.putSchoolListPopupPhase(arg.context, arg.popupPhase)

        /**
         * The values are read after the write and passed to the DTO in the order count, phase,
         * time, the same order the other school-list use cases use.
         */
        val schoolListOpenCount = SharedPreferenceUtils.getSchoolListOpenCount(arg.context)
        val schoolListPopupPhase = SharedPreferenceUtils.getSchoolListPopupPhase(arg.context)
        val schoolListLastPopupTime = SharedPreferenceUtils.getSchoolListLastPopupTime(arg.context)

        return DTOSchoolSafetyDialogPrefs(schoolListOpenCount, schoolListPopupPhase, schoolListLastPopupTime)
    }
}
