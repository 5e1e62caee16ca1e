/*
 * Stores each bound item in itemDisplay before delegating the display to bindData, so the holder
 * can read its current item later; itemDisplay is null until the first bind.
 */
package com.zendedex.spotlight.ui.component

import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding

abstract class BaseViewHolder<ItemDisplay>(binding: ViewBinding) :

    RecyclerView.ViewHolder(binding.root) {

    var itemDisplay: ItemDisplay? = null
        private set

    fun onBindData(itemDisplay: ItemDisplay) {
        this.itemDisplay = itemDisplay
        bindData(itemDisplay)
    }

    abstract fun bindData(itemDisplay: ItemDisplay)

}
