/*
 * Base ViewHolder whose subclasses implement bind, receiving a value of type T.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.view.View
import androidx.recyclerview.widget.RecyclerView

abstract class ConcatHolder<T>(itemView: View) : RecyclerView.ViewHolder(itemView) {

    abstract fun bind(adapter: T)
}
