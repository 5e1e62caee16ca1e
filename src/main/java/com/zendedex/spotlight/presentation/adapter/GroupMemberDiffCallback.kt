/*
 * Lets DiffUtil match DTOGroupMember rows by userid, so a member keeps its row across updates, and
 * rebind that row when the two objects are not equal.
 */
package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember

internal class GroupMemberDiffCallback : DiffUtil.ItemCallback<DTOGroupMember>() {
    override fun areItemsTheSame(oldItem: DTOGroupMember, newItem: DTOGroupMember): Boolean {
        return oldItem.userid == newItem.userid
    }

    override fun areContentsTheSame(oldItem: DTOGroupMember, newItem: DTOGroupMember): Boolean {
        return oldItem == newItem
    }
}
