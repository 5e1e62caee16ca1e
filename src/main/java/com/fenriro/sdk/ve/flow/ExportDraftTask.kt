/*
 * Suspends while the view model's external draft interceptor is told that this activity saved the
 * given draft.
 */
package com.fenriro.sdk.ve.flow

import com.fenriro.sdk.core.data.Draft

internal class ExportDraftTask(
    private val viewModel: VideoCreationViewModel,
    private val activity: VideoCreationActivity,
    private val draft: Draft
) {

    suspend fun run() {
        viewModel.externalDraftInterceptor.onDraftSaved(activity, draft)
    }

}
