/*
 * Forwards the position of each newly selected tab to a lambda, and ignores unselect and reselect
 * events.
 */
package com.fenriro.sdk.cameraui.ui

import com.google.android.material.tabs.TabLayout

internal class TabSelectedListener(
    private val listener: (position: Int) -> Unit
) : TabLayout.OnTabSelectedListener {

    override fun onTabSelected(tab: TabLayout.Tab) {
        listener(tab.position)
    }

    override fun onTabUnselected(tab: TabLayout.Tab) {
    }

    override fun onTabReselected(tab: TabLayout.Tab) {
    }
}
