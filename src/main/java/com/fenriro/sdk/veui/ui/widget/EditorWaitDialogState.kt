/*
 * Lists the two states the editor's wait dialog can show: loading or saving.
 */
package com.fenriro.sdk.veui.ui.widget

enum class EditorWaitDialogState {
    LOADING,
    SAVING
}
