package com.fenriro.sdk.veui.ui.widget

import android.text.Editable
import android.widget.EditText

import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.ui.LimitTextWatcher

/**
 * TextWatcher for poll's answer EditText.
 * Limits answer by a number of lines.
 * In case the answer is short enough, showing of the answer performs with a big font size.
 */
internal class PollAnswerTextWatcher(textField: EditText) : LimitTextWatcher(
    textField,
    textField.context.resources.getInteger(R.integer.interaction_poll_answer_lines_limit)
) {

    /**
     * The size is chosen from the text after the edit, so it reflects the current content.
     */
    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        // The base watcher runs first so its own line limit bookkeeping sees the change before the
        // size is applied.
        super.beforeTextChanged(s, start, count, after)
    }

    override fun afterTextChanged(s: Editable?) {
        super.afterTextChanged(s)
        (weakOwner.get() as? EditText)?.applyTextSize(s)
    }
}
