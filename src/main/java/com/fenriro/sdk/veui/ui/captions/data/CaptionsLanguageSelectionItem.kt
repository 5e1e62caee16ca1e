/*
 * A captions language paired with whether it is selected.
 */
package com.fenriro.sdk.veui.ui.captions.data

import com.fenriro.sdk.veui.captions.CaptionsLanguage

data class CaptionsLanguageSelectionItem(
    val captionsLanguage: CaptionsLanguage,
    val isSelected: Boolean
)
