/*
 * Smooth scroller that aligns the target item to the start edge in horizontal scrolls.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.content.Context
import androidx.recyclerview.widget.LinearSmoothScroller

class SnapSmoothScroller(context: Context?) : LinearSmoothScroller(context) {

    override fun getHorizontalSnapPreference(): Int {
        return SNAP_TO_START
    }
}
