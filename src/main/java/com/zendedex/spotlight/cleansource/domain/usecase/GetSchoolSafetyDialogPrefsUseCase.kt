/*
 * Reads the stored school-list open count, popup phase and last popup time from shared preferences
 * and packs them into one DTO.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import android.content.Context

import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOSchoolSafetyDialogPrefs
import com.zendedex.spotlight.utils.SharedPreferenceUtils

import javax.inject.Inject

class GetSchoolSafetyDialogPrefsUseCase @Inject constructor() :
        UseCase<GetSchoolSafetyDialogPrefsUseCase.Params, DTOSchoolSafetyDialogPrefs> () {

    /**
     * Each call reads all three values again through the given context. Nothing is cached here, so
     * values written between calls appear on the next build.
     */
    override suspend fun build(arg: Params): DTOSchoolSafetyDialogPrefs {
        return DTOSchoolSafetyDialogPrefs(
            schoolListOpenCount = SharedPreferenceUtils.getSchoolListOpenCount(arg.context),
            popupPhase = SharedPreferenceUtils.getSchoolListPopupPhase(arg.context),
            lastPopupTime = SharedPreferenceUtils.getSchoolListLastPopupTime(arg.context)
        )
    }

    data class Params(val context: Context)
}
