/*
 * Provides screen-geometry, keyboard and text-change helpers for views;
 * setTextWithoutTriggeringTextWatcher and afterTextChangedByUser cooperate through the view tag,
 * which the first sets non-null during setText so that the watcher added by the second skips that
 * change.
 */
package com.fenriro.sdk.core.ext

import android.content.Context
import android.graphics.Rect
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import androidx.appcompat.app.AppCompatDialog

val View.locationRect: Rect
    get() {
        val location = IntArray(2)
        getLocationOnScreen(location)
        // Right and bottom are exclusive screen edges: a 100x50 view at screen point (10, 20)
        // gives Rect(10, 20, 110, 70).
        return Rect(location[0], location[1], width + location[0], height + location[1])
    }

fun Context.hideKeyboard(view: View) {
    (getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).run {
        hideSoftInputFromWindow(view.windowToken, 0)
    }
}

fun EditText.setTextWithoutTriggeringTextWatcher(text: CharSequence?) {
    // The non-null tag marks this change as programmatic for afterTextChangedByUser; the previous
    // tag is restored right after setText returns.
    val previousTag = this.tag
    this.setTag(true)
    setText(text)
    this.tag = previousTag
}

// Invokes the callback only when the tag is null, i.e. for changes not made
// via setTextWithoutTriggeringTextWatcher.
fun EditText.afterTextChangedByUser(afterTextChanged: (String) -> Unit) =
    addTextChangedListener(object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) = Unit

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) = Unit

        override fun afterTextChanged(editable: Editable?) {
            // Any other non-null tag on this EditText also suppresses the callback, including a
            // tag that setTextWithoutTriggeringTextWatcher restores.
            if (getTag() == null)
                afterTextChanged.invoke(editable.toString())
        }
    })

fun View.forceOpenKeyboardWithDelay(inputMethodManager: InputMethodManager) {
    // After 200 ms the view requests focus first, so that it is the focused view when
    // showSoftInput asks for the keyboard.
    postDelayed({
        requestFocus()
        inputMethodManager.showSoftInput(this, 0)
    }, 200)
}

fun AppCompatDialog.findMaterialBottomSheet(): View? {
    // Returns null when the dialog holds no view with the Material bottom sheet container id.
    return findViewById(com.google.android.material.R.id.design_bottom_sheet)
}
