/*
 * Lists the two states an editor close button can take: NORMAL and DRAFTS.
 */
package com.fenriro.sdk.veui.ui.widget

enum class EditorCloseButtonState {
    NORMAL,
    DRAFTS,
}
