/*
 * Pages group members into rows showing a rank, name, admin label, points and photo, plus a more
 * button for managing members. updatePermissions stores three flags on the adapter and asks for
 * every row to be rebound. bind reads those flags together with currentUserId each time a row is
 * drawn, so the button can only appear after a flag is granted. Taps on a row go to onClick, and
 * taps on the more button go to onMoreOptions.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupMember
import com.zendedex.spotlight.cleansource.domain.dto.GroupMemberType
import com.zendedex.spotlight.databinding.ItemGroupMemberBinding
import com.zendedex.spotlight.ui.component.BaseViewHolder

class ItemGroupMemberAdapter(
    private val onClick: (DTOGroupMember) -> Unit,
    private val onMoreOptions: (DTOGroupMember) -> Unit = {},
    private val currentUserId: Int? = null
) : PagingDataAdapter<DTOGroupMember, BaseViewHolder<Any>>(GroupMemberDiffCallback()) {

    // All three permission flags start false, so no more button shows until updatePermissions
    // grants at least one.
    private var canRemoveMember: Boolean = false
    private var canAddCoAdmin: Boolean = false
    private var canRemoveCoAdmin: Boolean = false

    fun updatePermissions(canRemoveMember: Boolean, canAddCoAdmin: Boolean, canRemoveCoAdmin: Boolean) {
        this.canRemoveMember = canRemoveMember
        this.canAddCoAdmin = canAddCoAdmin
        this.canRemoveCoAdmin = canRemoveCoAdmin
        notifyDataSetChanged() // Trigger re-bind for visibility
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        val binding = ItemGroupMemberBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        binding.moreButton.visibility = View.GONE // Hidden until bound
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: BaseViewHolder<Any>, position: Int) {
        val member = getItem(position)
        // A null member skips binding, so the row keeps whatever it showed before.
        member?.let {
            holder.onBindData(it)
        }
    }

    inner class ViewHolder(private val binding: ItemGroupMemberBinding) :
        BaseViewHolder<Any>(binding) {

        fun bind(item: DTOGroupMember, position: Int) {
            binding.apply {
                rankTextView.text = (position + 1).toString()
                nameTextView.text = item.displayName
                adminStatusTextView.apply {
                    // Only ADMIN and COADMIN get a visible label. Every other member type hides
                    // it, which also hides a label left over from a recycled row.
                    when (item.groupMemberType) {
                        GroupMemberType.ADMIN -> {
                            text = "Admin"
                            visibility = View.VISIBLE
                        }

                        GroupMemberType.COADMIN -> {
                            text = "Co-Admin"
                            visibility = View.VISIBLE
                        }

                        else -> visibility = View.GONE
                    }
                }
                friendsJoinedCountTextView.text = item.pointsearned.toString()

                Glide.with(itemView.context)
                    .load(item.userimageurl)
                    .placeholder(R.drawable.ic_group_placeholder)
                    .centerCrop()
                    .into(profileImageView)

                itemView.setOnClickListener {
                    onClick(item)
                }

                // Show more button based on permissions, never for the current user
                val shouldShowMore = (canRemoveMember || canAddCoAdmin || canRemoveCoAdmin) &&
                        item.userid != currentUserId
                // Admins never get the button, even when shouldShowMore is true. A COADMIN or
                // ordinary member who is not the current user shows it as soon as any one flag is
                // true. A null currentUserId matches only a null userid.
                moreButton.visibility = if (item.groupMemberType != GroupMemberType.ADMIN && shouldShowMore) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The listener is attached only when shouldShowMore holds, and it sends this row's
                // item to onMoreOptions.
                if (shouldShowMore) {
                    moreButton.setOnClickListener {
                        onMoreOptions(item)
                    }
                }
            }
        }

        override fun bindData(itemDisplay: Any) {
            (itemDisplay as? DTOGroupMember)?.let {
                // The rank shown is bindingAdapterPosition plus one, read at the moment of
                // binding.
                bind(it, bindingAdapterPosition)
            }
        }
    }
}
