/*
 * Shows group join applications in a RecyclerView, one row each with the applicant's name and
 * avatar, the group, and accept/deny buttons styled by the application's status. The adapter hands
 * its three click callbacks to every holder it creates, and each bind links them to that row's
 * current item. New lists go through ListAdapter diffing: rows are matched by id and rebound when
 * the old and new items are not equal.
 */
package com.zendedex.spotlight.presentation.groups.group_applications

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroupApplicationNotification
import com.zendedex.spotlight.databinding.ItemGroupApplicationBinding
import com.zendedex.spotlight.ui.component.BaseViewHolder

/**
 * Each callback receives the item bound to the row that was tapped, not a position.
 */
class GroupApplicationAdapter(
    private val onAcceptClick: (DTOGroupApplicationNotification) -> Unit,
    private val onDenyClick: (DTOGroupApplicationNotification) -> Unit,
    private val onItemClick: (DTOGroupApplicationNotification) -> Unit
) : ListAdapter<DTOGroupApplicationNotification, GroupApplicationAdapter.ViewHolder>(
    GroupAdminNotificationAdapterDiffCallback()
) {
    class ViewHolder(
        private val binding: ItemGroupApplicationBinding,
        private val onAcceptClick: (DTOGroupApplicationNotification) -> Unit,
        private val onDenyClick: (DTOGroupApplicationNotification) -> Unit,
        private val onItemClick: (DTOGroupApplicationNotification) -> Unit
    ) : BaseViewHolder<DTOGroupApplicationNotification>(binding) {
        /**
         * Listeners are reassigned on every bind because holders are recycled, so a reused row
         * reports its current item rather than the one it showed before.
         */
        override fun bindData(itemDisplay: DTOGroupApplicationNotification) {
            itemView.setOnClickListener {
                onItemClick.invoke(itemDisplay)
            }

            binding.apply {
                // For a displayedName of "ana" the label reads "@ana".
                usernameTextView.text = "@" + itemDisplay.displayedName

                // The placeholder shows while the image loads, so a recycled row does not keep the
                // previous applicant's picture in the meantime.
                Glide.with(itemView.context)
                    .load(itemDisplay.userImageUrl)
                    .placeholder(R.drawable.ic_group_placeholder)
                    .centerCrop()
                    .into(userImageView)

                requestJoinLabel.text = "requested to join ${itemDisplay.groupName}"

                acceptButton.setOnClickListener { onAcceptClick.invoke(itemDisplay) }
                denyButton.setOnClickListener { onDenyClick.invoke(itemDisplay) }

                // Pending shows two enabled buttons. Approved shows only a disabled "Accepted".
                // Rejected keeps Accept enabled next to a disabled "Denied", so a rejected
                // application can still be accepted.
                when(itemDisplay.applicationStatusType) {
                    ApplicationStatus.PENDING -> {
                        acceptButton.isVisible = true
                        denyButton.isVisible = true

                        acceptButton.text = "Accept"
                        acceptButton.setTextColor(itemView.context.getColor(R.color.primary_red))
                        acceptButton.isEnabled = true
                        denyButton.text = "Deny"
                        denyButton.setTextColor(itemView.context.getColor(R.color.dark_gray))
                        denyButton.isEnabled = true
                    }
                    // The deny button is only hidden here, so its text and color stay as they were
                    // last set.
                    ApplicationStatus.APPROVED -> {
                        acceptButton.isVisible = true
                        denyButton.isVisible = false

                        acceptButton.text = "Accepted"
                        acceptButton.setTextColor(itemView.context.getColor(R.color.green_base))
                        acceptButton.isEnabled = false
                    }
                    ApplicationStatus.REJECTED -> {
                        acceptButton.isVisible = true
                        denyButton.isVisible = true

                        acceptButton.text = "Accept"
                        acceptButton.setTextColor(itemView.context.getColor(R.color.dark_gray))
                        acceptButton.isEnabled = true
                        denyButton.text = "Denied"
                        denyButton.setTextColor(itemView.context.getColor(R.color.green_base))
                        denyButton.isEnabled = false
                    }
                    else -> {
                        binding.acceptButton.isVisible = true
                        binding.denyButton.isVisible = true
                    }
                }
            }
        }
    }

    /**
     * The view is inflated with attachToParent false because RecyclerView attaches item views
     * itself. The holder stores the adapter's callbacks once, at creation.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            binding = ItemGroupApplicationBinding.inflate(
                LayoutInflater.from(parent.context), parent, false),
            onAcceptClick = onAcceptClick,
            onDenyClick = onDenyClick,
            onItemClick = onItemClick
        )
    }

    /**
     * getItem reads from the list most recently submitted to the ListAdapter.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bindData(getItem(position))
    }

    private class GroupAdminNotificationAdapterDiffCallback
        : DiffUtil.ItemCallback<DTOGroupApplicationNotification>() {
        // Matching by id lets DiffUtil treat an updated application as the same row, so it is
        // rebound in place instead of being removed and re-added.
        override fun areItemsTheSame(
            oldItem: DTOGroupApplicationNotification,
            newItem: DTOGroupApplicationNotification
        ): Boolean {
            return oldItem.id == newItem.id
        }

        override fun areContentsTheSame(
            oldItem: DTOGroupApplicationNotification,
            newItem: DTOGroupApplicationNotification
        ): Boolean {
            // Any difference reported by the item's equals, such as a status change, causes
            // bindData to run again and restyle the buttons.
            return oldItem == newItem
        }

    }
}
