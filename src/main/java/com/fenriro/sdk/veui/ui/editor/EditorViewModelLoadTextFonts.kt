/*
 * Reads text-on-video typefaces on the IO dispatcher, then publishes them to textFontsData on the
 * caller's context.
 */
package com.fenriro.sdk.veui.ui.editor

import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.ui.TextStyleType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.getTextStyleFonts
import kotlinx.coroutines.withContext

internal suspend fun EditorViewModel.loadTextFontsCoroutine(
    textEffect: ObjectEffect.TextEffect?
) {
    val typefaceItems = withContext(CoroutineDispatcherProvider.IO) {
        typefaceProvider.textOnVideoTypefaceResources
    }
    // A null effect or missing params compares null to the id, so it gets the style-filtered list.
    if (textEffect?.appearanceParams?.textStyleId == TextStyleType.None.id) {
        textFontsData.value = typefaceItems
    } else {
        textFontsData.value = typefaceItems.getTextStyleFonts()
    }
}
