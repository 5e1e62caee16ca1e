@file:JvmName("PollViewKt")

package com.fenriro.sdk.veui.ui.widget

import android.widget.EditText

import com.fenriro.sdk.core.ext.setTextSizePx
import com.fenriro.sdk.veui.R

/**
 * The maximal answer length that is displayed with a big font size.
 */
private const val ANSWER_LENGTH_BORDER = 4

/**
 * Apply text size to poll EditView. Answer text of not more than 4 symbols is displayed with a big font size,
 * R.dimen.interaction_poll_max_text_size used. Otherwise interaction_poll_min_text_size dimen is used.
 */
internal fun EditText.applyTextSize(text: CharSequence?) {
    // Example: "Yes" has 3 characters, within the limit of 4, so it gets the large size; "Maybe"
    // has 5 and gets the small size. Null text also gets the small size.
    val sizeResId =
        if (text != null && text.toString().length <= ANSWER_LENGTH_BORDER) {
            R.dimen.interaction_poll_max_text_size
        } else {
            R.dimen.interaction_poll_min_text_size
        }

    // When there is no context, size 0 is passed.
    setTextSizePx((context?.resources?.getDimensionPixelSize(sizeResId) ?: 0).toFloat())
}
