/*
 * Sets up the school variant of group creation: it passes its repository, use cases and
 * application context unchanged to BaseCreateGroupViewModel and fixes the three group-type flags
 * that the base class reads.
 */
package com.zendedex.spotlight.presentation.groups.create_group

import android.content.Context
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.usecase.PostCreateGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class AddSchoolViewModel@Inject constructor(
    repo: Repository,
    createGroupUseCase: PostCreateGroupUseCase,
    uploadGroupLogoUseCase: UploadGroupLogoUseCase,
    @ApplicationContext context: Context
): BaseCreateGroupViewModel(
    repo = repo,
    createGroupUseCase = createGroupUseCase,
    uploadGroupLogoUseCase = uploadGroupLogoUseCase,
    context = context
) {
    /**
     * Getters return constants, so for this class privateGroup and publicGroup are always false
     * and isSchoolGroup is always true.
     */
    override val privateGroup: Boolean
        get() = false
    override val publicGroup: Boolean
        get() = false
    override val isSchoolGroup: Boolean
        get() = true
}
