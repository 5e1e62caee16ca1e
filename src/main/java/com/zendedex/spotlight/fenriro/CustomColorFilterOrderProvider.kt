package com.zendedex.spotlight.fenriro

import com.fenriro.sdk.core.data.OrderProvider

/**
 * The app's order of the colour filters (LUTs). The app names no filter first, so they are listed
 * by name.
 */
class CustomColorFilterOrderProvider : OrderProvider {
    override fun provide(): List<String> = emptyList()
}
