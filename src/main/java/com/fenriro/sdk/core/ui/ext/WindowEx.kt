/*
 * Window helpers for dialogs: a transparent background with no title, and a width set to a
 * percentage of the screen.
 */
package com.fenriro.sdk.core.ui.ext

import android.content.res.Resources
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Window
import android.view.WindowManager

fun Window.setupAlertDialogWindow() {
    this.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
    // requestFeature must be called before the window's content is set. After that, Android
    // rejects it.
    this.requestFeature(Window.FEATURE_NO_TITLE)
}

fun Window.setWidthPercent(percentage: Int) {
    // The width comes from the whole physical display, not the activity. For example, 80 percent
    // of 1080 px gives 864 px, while the height wraps the content.
    val percent: Float = percentage.toFloat() / 100
    val dm = Resources.getSystem().displayMetrics
    val percentWidth = dm.widthPixels * percent
    setLayout(percentWidth.toInt(), WindowManager.LayoutParams.WRAP_CONTENT)
}
