package com.fenriro.sdk.core.ui

import android.view.View
import android.widget.PopupWindow

/**
 * Builds and shows a two-action popup; the caller owns the returned window and must dismiss it.
 */
interface PopUpDialogProvider {
    /**Show pop up dialog near anchor view
     * @param parent:View that parents pop up
     * @param anchor:View near which popup will shown
     * @param doOnFirstAction: Callback triggered on first action (button1)
     * @param doOnSecondAction: Callback triggered on second action (button2)
     * */
    fun show(
        parent: View,
        anchor: View,
        doOnFirstAction: () -> Unit = {},
        doOnSecondAction: () -> Unit = {}
    ): PopupWindow
}
