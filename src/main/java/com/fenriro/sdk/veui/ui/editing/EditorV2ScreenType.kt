/*
 * Lists the two editor screen kinds, EDITOR_V2 and TEMPLATE.
 */
package com.fenriro.sdk.veui.ui.editing

enum class EditorV2ScreenType {
    EDITOR_V2, TEMPLATE
}
