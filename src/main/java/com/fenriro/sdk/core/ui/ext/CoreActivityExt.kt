package com.fenriro.sdk.core.ui.ext

import android.app.Activity
import android.graphics.Color
import android.os.Build
import android.view.View
import android.view.WindowInsets
import android.view.WindowManager
import androidx.annotation.ColorInt

/**
 * Use to set status bar transparent and lay out content behind the system bars
 */
fun Activity.makeSystemWindowsTransparent() {
    // Translucent status is cleared so the bar can take the transparent color set below.
    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
    window.decorView.systemUiVisibility =
        View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
    window.statusBarColor = Color.TRANSPARENT
}

/**
 * Set window status bar color
 *
 * @param color color value
 */
fun Activity.setStatusBarColor(@ColorInt color: Int) {
    // On Android 15 and later the status bar color is drawn as the decor view background from the
    // insets listener.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.VANILLA_ICE_CREAM) {
        // Replaces any insets listener already set on the decor view; the insets are returned
        // unchanged so children still receive them.
        window.decorView.setOnApplyWindowInsetsListener { view, windowInsets ->
            val status = windowInsets.getInsets(WindowInsets.Type.statusBars())

            view.setBackgroundColor(color)

            windowInsets
        }
    } else {
        window.statusBarColor = color
    }
}
