@file:JvmName("ActionPerIntervalHandlerKt")

package com.fenriro.sdk.core.domain

import android.view.View

fun View.handleOneActionPerInterval(
    handler: ActionHandler?,
    onClick: (View) -> Unit
) {
    // With a null handler the listener is still installed but every click is ignored.
    setOnClickListener { view ->
        handler?.onActionPerIntervalClick(view, onClick)
    }
}
