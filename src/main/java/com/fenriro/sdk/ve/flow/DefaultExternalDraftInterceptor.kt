package com.fenriro.sdk.ve.flow

import android.app.Activity
import com.fenriro.sdk.core.data.Draft

/**
 * None external handling of draft saving after editing photo/video.
 */
internal class DefaultExternalDraftInterceptor : ExternalDraftInterceptor {
    /**
     * Always succeeds, so saving a draft never fails because of this step.
     */
    override suspend fun onDraftSaved(activity: Activity, draft: Draft): Result<Unit> {
        return Result.success(Unit)
    }
}
