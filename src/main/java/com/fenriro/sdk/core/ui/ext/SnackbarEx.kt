package com.fenriro.sdk.core.ui.ext

import android.view.View
import androidx.annotation.StringRes
import com.google.android.material.snackbar.Snackbar

/**
 * The receiver forms of the styled snackbars in CoreContextEx, shown over this view.
 */
fun View.showSnackbar(text: CharSequence, duration: Int = Snackbar.LENGTH_SHORT): Snackbar =
    showSnackbar(view = this, text = text, duration = duration)

fun View.showSnackbar(@StringRes resId: Int, duration: Int = Snackbar.LENGTH_SHORT) =
    showSnackbar(view = this, resId = resId, duration = duration)

fun View.showSnackbar(anchor: View, message: CharSequence) =
    showSnackbar(view = this, anchorView = anchor, text = message)
