/*
 * Returns fresh blur editor action instances on each call, in order: add circle, add square, then
 * delete.
 */
package com.fenriro.sdk.veui.data.blur

internal class DefaultBlurEditorActionProvider : BlurEditorActionProvider {

    override fun provide(): List<BlurEffectTimelineEditorAction> = listOf(
        BlurEffectTimelineEditorAction.AddCircle(),
        BlurEffectTimelineEditorAction.AddSquare(),
        BlurEffectTimelineEditorAction.Delete()
    )

}
