/*
 * Keeps an EditText within a maximum line count. It saves the text before each edit and restores
 * that text when the edit makes the line count exceed the limit.
 */
package com.fenriro.sdk.veui.ui

import android.text.Editable
import android.text.TextWatcher
import android.widget.EditText

import java.lang.ref.WeakReference

/**
 * By default only a single line is allowed.
 */
private const val DEFAULT_LINES_LIMIT = 1

open class LimitTextWatcher(
    owner: EditText,
    private val limit: Int = DEFAULT_LINES_LIMIT
) : TextWatcher {

    /**
     * The view is held weakly so the watcher does not keep it alive; once the view is collected,
     * edits are ignored.
     */
    protected val weakOwner = WeakReference(owner)
    private var lastValue: String = ""

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        lastValue = s.toString()
    }

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        weakOwner.get()?.let { it ->
            if (it.lineCount > limit) {
                // The cursor goes one character back, clamped to the length; for example, cursor 5
                // in restored text of length 4 gives pos 4, which is clamped to 4.
                val pos = it.selectionStart - 1
                val chars = lastValue.toCharArray()
                it.setText(chars, 0, lastValue.length)
                it.setSelection(
                    if (pos >= it.length()) it.length() else pos,
                )
            }
        }
    }

    override fun afterTextChanged(s: Editable?) {}
}
