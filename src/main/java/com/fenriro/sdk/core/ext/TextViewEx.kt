/*
 * Adjusts text widgets: it restricts an EditText's action menus, replaces its rounded background
 * span, sets sizes in pixels and derives a Layout.Alignment from alignment settings, and it adds a
 * generic helper that strips spans of one type.
 */
package com.fenriro.sdk.core.ext

import android.graphics.Color
import android.text.Editable
import android.text.Layout
import android.text.Spannable
import android.util.TypedValue
import android.view.ActionMode
import android.view.Gravity
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ui.widget.RoundedBackgroundColorSpan

fun EditText.disablePasteItem() {
    val callback = object : ActionMode.Callback {
        override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean = false
        override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean = true
        // Runs each time the menu is prepared, so paste is removed again whenever the system
        // rebuilds the items; returning true keeps the mode shown.
        override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
            menu.removeItem(android.R.id.paste)
            return true
        }

        override fun onDestroyActionMode(mode: ActionMode) = Unit
    }
    // The same callback covers both the cursor insertion menu and the text selection menu.
    customInsertionActionModeCallback = callback
    customSelectionActionModeCallback = callback
}

/**
 * Each call of the setTextBackgroundColor method removes all spans of type
 * [RoundedBackgroundColorSpan] and sets a new one.
 */
fun EditText.setTextBackgroundColor(
    @ColorRes colorRes: Int,
    padding: Float,
    radius: Float
) {
    val colorSpan = RoundedBackgroundColorSpan(
        ContextCompat.getColor(context, colorRes),
        this,
        padding,
        radius
    )
    val oldSpans = text.getSpans(0, text.length, RoundedBackgroundColorSpan::class.java)
    for (span in oldSpans) text.removeSpan(span)
    // INCLUSIVE_INCLUSIVE makes text typed at either end of the current text join the span, so the
    // span keeps covering the whole field.
    text.setSpan(colorSpan, 0, length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE)
    setShadowLayer(padding, 0f, 0f, Color.TRANSPARENT)
}

fun TextView.setTextSizePx(size: Float) {
    // getTextSize returns pixels, so an equal value skips a redundant setTextSize call.
    if (getTextSize() == size) return
    setTextSize(TypedValue.COMPLEX_UNIT_PX, size)
}

fun TextView.getLayoutAlignment(): Layout.Alignment =
    when (textAlignment) {
        // Under gravity alignment, START maps to normal, CENTER_HORIZONTAL to center and END to
        // opposite; LEFT, RIGHT or no horizontal gravity fall back to normal.
        View.TEXT_ALIGNMENT_GRAVITY -> {
            // Only the horizontal part of gravity is compared; vertical flags are ignored.
            when (gravity and Gravity.RELATIVE_HORIZONTAL_GRAVITY_MASK) {
                Gravity.START -> Layout.Alignment.ALIGN_NORMAL
                Gravity.CENTER_HORIZONTAL -> Layout.Alignment.ALIGN_CENTER
                Gravity.END -> Layout.Alignment.ALIGN_OPPOSITE
                else -> Layout.Alignment.ALIGN_NORMAL
            }
        }

        View.TEXT_ALIGNMENT_CENTER -> Layout.Alignment.ALIGN_CENTER
        View.TEXT_ALIGNMENT_TEXT_START -> Layout.Alignment.ALIGN_NORMAL
        View.TEXT_ALIGNMENT_TEXT_END -> Layout.Alignment.ALIGN_OPPOSITE
        else -> Layout.Alignment.ALIGN_NORMAL
    }

/**
 * reified lets T::class.java pick the span class at the call site, for example
 * removeAllSpans<RoundedBackgroundColorSpan>().
 */
inline fun <reified T : Any> Editable.removeAllSpans() {
    val spans = getSpans(0, length, T::class.java)
    for (span in spans) {
        removeSpan(span)
    }
}
