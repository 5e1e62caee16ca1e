/*
 * Binds one DTOGroup into a group list row: name, member count, logo and a private badge. A tap on
 * the row's container reports that group.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.View
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup
import com.zendedex.spotlight.databinding.ItemGroupListBinding
import com.zendedex.spotlight.ui.component.BaseViewHolder

class GroupListViewHolder(
    private val binding: ItemGroupListBinding,
    private val onClick: (DTOGroup) -> Unit
) : BaseViewHolder<@JvmSuppressWildcards Any>(binding) {
    override fun bindData(itemDisplay: @JvmSuppressWildcards Any) {
        // Any item that is not a DTOGroup leaves the row showing what it was last bound to.
        if (itemDisplay !is DTOGroup) return
        // The listener is set again on every bind, so a recycled row reports its current group
        // rather than an earlier one.
        binding.groupItemContainer.setOnClickListener { onClick(itemDisplay) }
        binding.itemGroupName.text = itemDisplay.name
        binding.memberCount.text = itemDisplay.countMembers.toString()
        Glide.with(this.itemView.context)
            .load(itemDisplay.groupLogoUrl)
            .placeholder(R.drawable.ic_group_placeholder)
            .into(binding.itemGroupLogo)
        // The private badge shows only for private groups and is removed from the layout
        // otherwise.
        binding.groupIsPrivate.visibility = if (itemDisplay.isPrivateGroup) View.VISIBLE else View.GONE
    }
}
