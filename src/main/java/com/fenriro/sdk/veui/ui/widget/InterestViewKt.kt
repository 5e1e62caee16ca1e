@file:JvmName("InterestViewKt")

package com.fenriro.sdk.veui.ui.widget

import android.widget.EditText
import com.fenriro.sdk.core.ext.setTextSizePx
import com.fenriro.sdk.veui.ui.interaction.InterestSize

internal fun EditText.applySize(text: CharSequence?) {
    val size = InterestSize.findBestSize(text)

    // Without a context, size and padding fall back to 0.
    val textSize = context?.resources?.getDimensionPixelSize(size.textSizeResId) ?: 0
    val verticalPadding = context?.resources?.getDimensionPixelOffset(size.paddingResId) ?: 0

    setTextSizePx(textSize.toFloat())
    // Only vertical padding changes; horizontal padding is kept.
    setPadding(paddingLeft, verticalPadding, paddingRight, verticalPadding)
    compoundDrawables
        .map { drawable ->
            drawable?.setBounds(0, 0, textSize, textSize)
            drawable
        }.toTypedArray()
        .also {
            // compoundDrawables always has four entries: start, top, end, bottom.
            setCompoundDrawables(it[0], it[1], it[2], it[3])
        }
}
