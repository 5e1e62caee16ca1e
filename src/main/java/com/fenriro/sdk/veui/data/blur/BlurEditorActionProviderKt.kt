@file:JvmName("BlurEditorActionProviderKt")

package com.fenriro.sdk.veui.data.blur

@Suppress("FunctionNaming")
internal fun BlurEditorActionProvider(): BlurEditorActionProvider {
    return DefaultBlurEditorActionProvider()
}
