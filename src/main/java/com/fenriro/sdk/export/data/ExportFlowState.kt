package com.fenriro.sdk.export.data

import android.os.Bundle

/**
 * Outcome of the export tasks before it is turned into an [ExportResult].
 */
internal sealed class ExportFlowState {

    data class Success(
        val videoList: List<ExportedVideo>,
        val exportBundle: Bundle,
        val preview: ExportedPreview
    ) : ExportFlowState()

    data class Failure(val exportedTaskException: Throwable) : ExportFlowState()
}
