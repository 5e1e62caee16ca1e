/*
 * Specializes the shared edit-group view model for schools by forwarding its injected dependencies
 * unchanged to BaseEditGroupViewModel.
 */
package com.zendedex.spotlight.presentation.groups.edit_group

import android.content.Context

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.usecase.PutEditGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class EditSchoolViewModel @Inject constructor(
    repo: Repository,
    editGroupUseCase: PutEditGroupUseCase,
    uploadGroupLogoUseCase: UploadGroupLogoUseCase,
    @ApplicationContext context: Context
) : BaseEditGroupViewModel(repo, editGroupUseCase, uploadGroupLogoUseCase, context) {

    /**
     * The value is constant for every instance and reaches the base class through this override.
     */
    override fun getGroupType(): Int = 3
}
