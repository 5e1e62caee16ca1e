/*
 * Runs the effects manager's save and logs how long it took in milliseconds, measured on the
 * monotonic elapsed-realtime clock.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.os.SystemClock
import com.fenriro.sdk.core.ext.SdkLogger

internal fun VideoEditorV2ViewModel.saveChangesTimed() {
    val time = SystemClock.elapsedRealtime()
    effectsManager.saveChanges()
    SdkLogger.debugInternal("VEV2VM", "saveChangesAsync time = ${SystemClock.elapsedRealtime() - time}")
}
