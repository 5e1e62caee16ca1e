/*
 * Adapts PagingDataAdapter so that subclasses only have to build view holders. onCreateViewHolder
 * passes a LayoutInflater built from the parent's context to getViewHolder. onBindViewHolder hands
 * each loaded item to the holder through onBindData.
 */
package com.zendedex.spotlight.ui.component

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil

@Suppress("SameParameterValue")
abstract class BasePagingAdapter<Item : Any, VH : BaseViewHolder<Item>>(
    diffUtil: DiffUtil.ItemCallback<Item>
) : PagingDataAdapter<Item, BaseViewHolder<Item>>(
    diffCallback = diffUtil
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Item> {
        val layoutInflater: LayoutInflater = LayoutInflater.from(parent.context)
        return getViewHolder(parent, layoutInflater, viewType)
    }

    protected abstract fun getViewHolder(
        parent: ViewGroup,
        layoutInflater: LayoutInflater,
        viewType: Int
    ): BaseViewHolder<Item>


    override fun onBindViewHolder(holder: BaseViewHolder<Item>, position: Int) {
        // getItem returns null for a placeholder that is not loaded yet; such a holder is not
        // rebound and keeps whatever it showed before.
        getItem(position)?.let {
            holder.onBindData(it)
        }
    }

    companion object {
        /**
         * These view types are not read here; they are there for subclasses to return and handle
         * in getViewHolder.
         */
        const val HEADER_VIEW_TYPE = 1
        const val ITEM_VIEW_TYPE = 2
    }

}
