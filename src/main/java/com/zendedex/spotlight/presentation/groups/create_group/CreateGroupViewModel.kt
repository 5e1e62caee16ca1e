/*
 * View model for creating a non-school group: it hands its injected dependencies straight to the
 * base class and only supplies the group-type flags.
 */
package com.zendedex.spotlight.presentation.groups.create_group

import android.content.Context

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase

import dagger.hilt.android.qualifiers.ApplicationContext

import javax.inject.Inject

class CreateGroupViewModel
@Inject
    constructor(
        repo: Repository,
        createGroupUseCase: PostCreateGroupUseCase,
        uploadGroupLogoUseCase: UploadGroupLogoUseCase,
        @ApplicationContext context: Context,
        ) : BaseCreateGroupViewModel(repo, createGroupUseCase, uploadGroupLogoUseCase, context) {
    // Selected group type, set from the fragment's radio group
    public override var privateGroup = false
    // Defaults match the fragment's initial public selection until the radio listener overwrites
    // both flags.
    public override var publicGroup = true

    // Fixed false, so this screen never creates a school group.
    override val isSchoolGroup: Boolean = false

}
