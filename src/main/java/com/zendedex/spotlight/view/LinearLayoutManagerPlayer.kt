/*
 * A vertical list layout manager whose vertical scrolling can be switched off and on through
 * setScrollEnabled; it starts enabled.
 */
package com.zendedex.spotlight.view

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

open class LinearLayoutManagerPlayer(context: Context) : LinearLayoutManager(context) {

    private var isScrollEnabled: Boolean = true

    fun setScrollEnabled(flag: Boolean) {
        isScrollEnabled = flag
    }

    override fun canScrollVertically(): Boolean = isScrollEnabled
}
