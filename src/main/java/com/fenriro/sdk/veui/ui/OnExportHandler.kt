/*
 * Receives export start, finish and stop, with stop flagging denied storage permissions.
 */
package com.fenriro.sdk.veui.ui

interface OnExportHandler {
    fun onExportStarted()

    fun onExportFinished()

    fun onExportStopped(deniedStoragePermissions: Boolean = false)
}
