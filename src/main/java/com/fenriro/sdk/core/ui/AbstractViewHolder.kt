/*
 * Gives RecyclerView holders a shared base whose subclasses fill their views from one item.
 */
package com.fenriro.sdk.core.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.android.extensions.LayoutContainer

abstract class AbstractViewHolder<T>(view: View) : RecyclerView.ViewHolder(view),
    LayoutContainer {
    /**
     * Returning itemView makes view lookups search inside this item's layout.
     */
    override val containerView: View
        get() = itemView

    abstract fun onBind(data: T)
}
