package com.fenriro.sdk.veui.ui.sharing

import android.app.Activity
import com.fenriro.sdk.export.data.ExportResult

interface SharingActionHandler {
    /**
     * A null result means the screen closes with no export to report, so the caller gets no data.
     */
    fun onClose(activity: Activity, result: ExportResult.Success? = null)
}
