/*
 * Debounces text input. Each edit cancels the pending callback, and afterTextChanged posts it
 * again on the view. The callback therefore runs once, delayMs after the last edit, with the text
 * as it is at that moment. Detaching the view from its window drops any pending callback and
 * removes the attach listener.
 */
package com.fenriro.sdk.core.ext

import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.EditText
import android.widget.TextView

internal class DelayedTextListener(
    private val delayMs: Long,
    private val callback: (String) -> Unit,
    private val textView: TextView
) : TextWatcher {
    /**
     * Reads the text when it runs, not when it was posted.
     */
    private val inputFinishedCallback = Runnable { callback.invoke(textView.text.toString()) }
    private val onAttachStateChangeListener = object : View.OnAttachStateChangeListener {
        override fun onViewAttachedToWindow(v: View) = Unit

        override fun onViewDetachedFromWindow(v: View) = onDetachedFromWindow()
    }

    init {
        textView.addOnAttachStateChangeListener(onAttachStateChangeListener)
    }

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        textView.removeCallbacks(inputFinishedCallback)
    }

    override fun afterTextChanged(s: Editable?) {
        textView.postDelayed(inputFinishedCallback, delayMs)
    }

    private fun onDetachedFromWindow() {
        textView.removeCallbacks(inputFinishedCallback)
        textView.removeOnAttachStateChangeListener(onAttachStateChangeListener)
    }
}

/**
 * Every call registers another watcher; earlier ones are not replaced.
 */
fun EditText.setDelayedTextListener(delayMs: Long, callback: (String) -> Unit) {
    addTextChangedListener(
        DelayedTextListener(
            delayMs,
            callback,
            this
        )
    )
}
