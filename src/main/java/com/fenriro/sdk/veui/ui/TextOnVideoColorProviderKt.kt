@file:JvmName("TextOnVideoColorProviderKt")

package com.fenriro.sdk.veui.ui

import com.fenriro.sdk.veui.domain.textonvideo.DefaultTextOnVideoColorProvider

/**
 * Creates the default implementation of the [TextOnVideoColorProvider] interface.
 */
fun TextOnVideoColorProvider(): TextOnVideoColorProvider = DefaultTextOnVideoColorProvider()
