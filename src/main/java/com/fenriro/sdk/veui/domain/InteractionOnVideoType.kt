/*
 * Lists the interaction kinds, each tied to a theme attribute; the extension resolves that
 * attribute against the context's theme and returns the resource id it refers to.
 */
package com.fenriro.sdk.veui.domain

import androidx.annotation.AttrRes
import com.fenriro.sdk.veui.R
import android.content.Context
import android.util.TypedValue
import androidx.annotation.DrawableRes

enum class InteractionOnVideoType(@AttrRes val attrResId: Int) {
    QUESTION(R.attr.interactions_list_question),
    QUIZ(R.attr.interactions_list_quiz),
    INTEREST(R.attr.interactions_list_interest),
    POLL(R.attr.interactions_list_poll),
}

@DrawableRes
fun InteractionOnVideoType.getBgResIdForInteractionType(context: Context): Int {
    // If the theme lacks the attribute, nothing is filled in and the new TypedValue's resourceId
    // stays 0.
    val typedValue = TypedValue().also { context.theme.resolveAttribute(this.attrResId, it, true) }

    return typedValue.resourceId
}
