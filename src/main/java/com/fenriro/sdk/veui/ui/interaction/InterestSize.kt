/*
 * Picks one of four pairs of text-size and padding dimension resources for an interest label,
 * based on its character count.
 */
package com.fenriro.sdk.veui.ui.interaction

import androidx.annotation.DimenRes

import com.fenriro.sdk.veui.R

enum class InterestSize(
    val lengthBorder: Int,
    @DimenRes val textSizeResId: Int,
    @DimenRes val paddingResId: Int,
) {
    SIZE1(16, R.dimen.interaction_interest_text_size_1, R.dimen.interaction_interest_padding_1),
    SIZE2(22, R.dimen.interaction_interest_text_size_2, R.dimen.interaction_interest_padding_2),
    SIZE3(30, R.dimen.interaction_interest_text_size_3, R.dimen.interaction_interest_padding_3),
    SIZE4(40, R.dimen.interaction_interest_text_size_4, R.dimen.interaction_interest_padding_4),
    ;

    companion object {
        /**
         * Borders are checked in ascending order, so the first border at or above the length wins:
         * 16 characters gives SIZE1, 17 gives SIZE2, 25 gives SIZE3 and 40 gives SIZE4. This only
         * holds while the borders stay ascending.
         */
        fun findBestSize(text: CharSequence?): InterestSize {
            return when {
                text == null -> {
                    SIZE1
                }
                text.length <= SIZE1.lengthBorder -> {
                    SIZE1
                }
                text.length <= SIZE2.lengthBorder -> {
                    SIZE2
                }
                text.length <= SIZE3.lengthBorder -> {
                    SIZE3
                }
                text.length <= SIZE4.lengthBorder -> {
                    SIZE4
                }
                else -> {
                    SIZE1
                }
            }
        }
    }
}
