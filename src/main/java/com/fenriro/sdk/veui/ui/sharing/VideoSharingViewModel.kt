/*
 * Gives one LiveData of export results that starts as Inactive and then follows the export flow
 * manager's results.
 */
package com.fenriro.sdk.veui.ui.sharing

import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.fenriro.sdk.export.data.ExportFlowManager
import com.fenriro.sdk.export.data.ExportResult

internal class VideoSharingViewModel(private val exportFlowManager: ExportFlowManager) :
    ViewModel() {
    private val initExport = MutableLiveData<ExportResult.Inactive>(ExportResult.Inactive)
    /**
     * Sources are added in order, so when observed, initExport's Inactive is set first and any
     * current value from resultData then overwrites it.
     */
    val exportResultData: MediatorLiveData<ExportResult> = MediatorLiveData<ExportResult>().apply {
        addSource(initExport) { value = it }
        addSource(exportFlowManager.resultData) { value = it }
    }
}
