/*
 * Switches a field between editing (enabled, cursor shown, focused) and finished (cursor and hint
 * cleared).
 */
package com.fenriro.sdk.veui.ext

import android.widget.EditText

fun EditText.finishEdit() {
    isCursorVisible = false
    hint = ""
    clearComposingText()
}

fun EditText.startEdit() {
    isEnabled = true
    isCursorVisible = true
    requestFocus()
}
