/*
 * Stores the group-type choice as two flags and turns them into the numeric type that the
 * inherited edit view model gets from getGroupType. The repository, the use cases and the
 * application context pass straight to BaseEditGroupViewModel.
 */
package com.zendedex.spotlight.presentation.groups.edit_group

import android.content.Context
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.usecase.PutEditGroupUseCase
import com.zendedex.spotlight.cleansource.domain.usecase.UploadGroupLogoUseCase
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

class EditGroupViewModel @Inject constructor(
    repo: Repository,
    editGroupUseCase: PutEditGroupUseCase,
    uploadGroupLogoUseCase: UploadGroupLogoUseCase,
    @ApplicationContext context: Context
) : BaseEditGroupViewModel(repo, editGroupUseCase, uploadGroupLogoUseCase, context) {

    /**
     * With these defaults, getGroupType returns 1 before any radio selection or data load.
     */
    internal var publicGroup = true
    internal var privateGroup = false

    // 1 = public group, 2 = private group; anything ambiguous falls back to public
    override fun getGroupType(): Int = when {
        // Each flag is tested against the other, so publicGroup=false with privateGroup=true skips
        // this branch and returns 2 below.
        publicGroup && !privateGroup -> 1
        privateGroup && !publicGroup -> 2
        else -> 1
    }

}
