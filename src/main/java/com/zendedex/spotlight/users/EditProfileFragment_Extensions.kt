package com.zendedex.spotlight.users

import com.zendedex.spotlight.comment.ProfanityFilter
import com.zendedex.spotlight.comment.WarningWordDialogManager

/**
 * Whether the profile's name and description hold a word of the profanity lists; when they do, the
 * warning dialog is shown. A detached fragment reports false.
 */
fun EditProfileFragment.isContainingExplicitWords(text: String): Boolean {
    val activity = activity ?: return false
    if (!ProfanityFilter.isContainDirtyWords(text)) return false
    WarningWordDialogManager.showExplicitWordWarningDialog(activity)
    return true
}
