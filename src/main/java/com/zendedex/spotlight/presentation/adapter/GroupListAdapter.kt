/*
 * A paged adapter that shows groups, diffed by GroupDiffCallback, with the same row layout for
 * every item.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.ItemGroupListBinding
import com.zendedex.spotlight.ui.component.BasePagingAdapter
import com.zendedex.spotlight.ui.component.BaseViewHolder

internal class GroupListAdapter(private val onClick: (DTOGroup) -> Unit) :
    BasePagingAdapter<@JvmSuppressWildcards Any, BaseViewHolder<@JvmSuppressWildcards Any>>(GroupDiffCallback()
) {

    override fun getViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater,
        viewType: Int
    ): GroupListViewHolder {
        // Every view type gets a GroupListViewHolder inflated with the parent's context and not
        // attached to the parent. All holders share the adapter's onClick, which each calls with
        // the tapped DTOGroup.
        return GroupListViewHolder(ItemGroupListBinding.inflate(LayoutInflater.from(parent.context), parent, false), onClick)
    }
}
