/*
 * A paged adapter for school groups that only has to supply holders. getViewHolder inflates an
 * ItemSchoolListBinding and wraps it in a SchoolListViewHolder along with the click callback, and
 * the GroupDiffCallback instance goes to the paging base class.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.ItemSchoolListBinding
import com.zendedex.spotlight.ui.component.BasePagingAdapter
import com.zendedex.spotlight.ui.component.BaseViewHolder

class SchoolListAdapter(private val onClick: (DTOGroup) -> Unit) : BasePagingAdapter<Any, BaseViewHolder<Any>>(GroupDiffCallback()) {

    override fun getViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater,
        viewType: Int,
    ): SchoolListViewHolder {
        // Inflates from the parent's context, not from the passed inflater, with attachToRoot
        // false so RecyclerView attaches the row itself.
        return SchoolListViewHolder(
            ItemSchoolListBinding.inflate(LayoutInflater.from(parent.context), parent, false),
            onClick
        )
    }
}
