/*
 * Binds one paged item to a school row and accepts Any because its adapter is typed for Any. Only
 * DTOGroup items are drawn; anything else returns at once and leaves the row's views as they were.
 */
package com.zendedex.spotlight.presentation.adapter

import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.ItemSchoolListBinding
import com.zendedex.spotlight.ui.component.BaseViewHolder

class SchoolListViewHolder(
    private val binding: ItemSchoolListBinding,
    private val onClick: (DTOGroup) -> Unit
) : BaseViewHolder<Any>(binding) {
    override fun bindData(itemDisplay: Any) {
        if (itemDisplay !is DTOGroup) {
            return
        }

        binding.run {
            root.setOnClickListener { onClick(itemDisplay) }
            itemSchoolName.text = itemDisplay.name
            // The count is turned into a String so it is set as text; passing a raw Int would be
            // read as a string resource id.
            memberCount.text = itemDisplay.countMembers.toString()
            // The logo loads asynchronously into itemSchoolLogo, with the group placeholder shown
            // until it arrives.
            Glide.with(itemView.context)
                .load(itemDisplay.groupLogoUrl)
                .placeholder(R.drawable.ic_group_placeholder)
                .into(itemSchoolLogo)
        }
    }
}
