/*
 * Defines what the editor does next: run a callback, show an alert with confirm and dismiss
 * actions, or cancel.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.core.domain.AlertType

sealed class EditorNextAction {
    data class Next(val onActionNext: () -> Unit): EditorNextAction()
    data class Dialog(
        val alertType: AlertType,
        val positiveBlock: () -> Unit = {},
        val negativeBlock: () -> Unit = {},
    ): EditorNextAction()
    object Cancel: EditorNextAction()
}
