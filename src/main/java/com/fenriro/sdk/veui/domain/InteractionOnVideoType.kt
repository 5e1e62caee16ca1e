package com.fenriro.sdk.veui.domain

import androidx.annotation.AttrRes
import com.fenriro.sdk.veui.R

/**
 * Each type maps to a theme attribute, not a drawable. The attribute is resolved at runtime
 * against the theme.
 */
enum class InteractionOnVideoType(@AttrRes val attrResId: Int) {
    QUESTION(R.attr.interactions_list_question),
    QUIZ(R.attr.interactions_list_quiz),
    INTEREST(R.attr.interactions_list_interest),
    POLL(R.attr.interactions_list_poll),
}
