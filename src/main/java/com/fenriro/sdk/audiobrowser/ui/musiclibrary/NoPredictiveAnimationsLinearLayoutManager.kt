/*
 * A vertical LinearLayoutManager that reports no support for predictive item animations, so
 * RecyclerView skips that pre-layout pass.
 */
package com.fenriro.sdk.audiobrowser.ui.musiclibrary

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager

internal class NoPredictiveAnimationsLinearLayoutManager(
    context: Context
) : LinearLayoutManager(context) {

    override fun supportsPredictiveItemAnimations(): Boolean = false
}
