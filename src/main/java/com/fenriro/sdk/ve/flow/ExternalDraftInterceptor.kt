package com.fenriro.sdk.ve.flow

import android.app.Activity
import com.fenriro.sdk.core.data.Draft

/**
 * Interface that can be used to handle applying changes for a drafts.
 */
interface ExternalDraftInterceptor {
    /**
     * Called with the saved instance of [Draft].
     */
    suspend fun onDraftSaved(activity: Activity, draft: Draft): Result<Unit>
}
