/*
 * Declares the blur action source and a factory function that returns the default provider.
 */
package com.fenriro.sdk.veui.data.blur

internal interface BlurEditorActionProvider {

    fun provide(): List<BlurEffectTimelineEditorAction>
}

@Suppress("FunctionNaming")
internal fun BlurEditorActionProvider(): BlurEditorActionProvider {
    return DefaultBlurEditorActionProvider()
}
