/*
 * Keeps one mutable export parameter set, null until something assigns it.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.export.data.ExportTaskParams

/**
 * Holder of [ExportTaskParams].
 */
class ExportParamsHolder {
    var exportTaskParams: ExportTaskParams? = null
}
