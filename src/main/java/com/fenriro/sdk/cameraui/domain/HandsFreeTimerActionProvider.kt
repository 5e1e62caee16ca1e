/*
 * A timer action provider that does not cycle states. Each button press creates a hands-free
 * editor dialog and asks the handler to open it under a fixed tag.
 */
package com.fenriro.sdk.cameraui.domain

import android.os.Bundle
import androidx.fragment.app.Fragment
import com.fenriro.sdk.cameraui.data.CameraTimerActionProvider
import com.fenriro.sdk.cameraui.data.OnTimerButtonActionHandler
import com.fenriro.sdk.cameraui.data.TimerEntry
import com.fenriro.sdk.cameraui.ui.HandsFreeDialog
import com.fenriro.sdk.core.ui.widget.TitledImageView

private const val ITEM_DIALOG_TAG = "HandsFreeDialog"

internal class HandsFreeTimerActionProvider: CameraTimerActionProvider {
    /**
     * A new, empty Bundle per instance supplies the arguments property that the interface
     * requires.
     */
    override val arguments: Bundle = Bundle()

    override fun handleAction(handler: OnTimerButtonActionHandler, currentState: TimerEntry?, timerButton: TitledImageView) {
        val dialog: Fragment = HandsFreeDialog.newInstance()
        handler.handleOpenTimerEditor(dialog, ITEM_DIALOG_TAG)
    }
}
