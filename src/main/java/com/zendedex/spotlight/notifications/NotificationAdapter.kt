/*
 * Renders the paged notification list with three kinds of rows: follow-request rows,
 * group-application rows and plain notification rows. getItemViewType picks a view type from each
 * item's typeId and, for typeIds 10 to 12, from whether the item carries a group. getViewHolder
 * builds the matching holder for that view type. On each bind, a holder sets visibility, text and
 * button state from the Notification. It also wires click listeners that post BusEvents carrying
 * the item to the shared RxBus. NotificationDiffUtil tells the base adapter which items are the
 * same and which have changed content.
 */
package com.zendedex.spotlight.notifications

import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.cleansource.domain.dto.ApplicationStatus
import com.zendedex.spotlight.cleansource.domain.dto.FollowApplicationStatus
import com.zendedex.spotlight.databinding.FollowApplicationItemBinding
import com.zendedex.spotlight.databinding.ItemGroupApplicationNotificationBinding
import com.zendedex.spotlight.databinding.NotificationListItemBinding
import com.zendedex.spotlight.ui.component.BasePagingAdapter
import com.zendedex.spotlight.ui.component.BaseViewHolder

class NotificationAdapter :
    BasePagingAdapter<Notification, NotificationAdapter.NotificationViewHolder>(
        NotificationDiffUtil()
    ) {

    /**
     * Used by the inner view holders and by updateNotificationStatus for their debug log lines.
     */
    private val LOG_TAG = "NotificationAdapter"

    /**
     * The single instance from RxBus.getInstance. All click handlers in the holders post their
     * BusEvents here, and the adapter does no navigation or network work itself.
     */
    private var bus: RxBus = RxBus.getInstance()
    
    
    
    /**
     * Builds the holder for a viewType produced by getItemViewType. The follow and group view
     * types get their own layouts. Every other value falls back to the plain notification layout.
     * Each binding is inflated against parent with attachToParent set to false, because
     * RecyclerView attaches the row itself.
     */
    override fun getViewHolder(
        parent: ViewGroup,
        inflater: LayoutInflater,
        viewType: Int
    ): BaseViewHolder<Notification> {
        return when (viewType) {
            NotificationViewType.FOLLOW_APPLICATION.rawValue -> {
                FollowApplicationViewHolder(
                    FollowApplicationItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            // The group layout is used only for items that pass the group check in
            // getItemViewType.
            NotificationViewType.GROUP_APPLICATION.rawValue -> {
                val binding = ItemGroupApplicationNotificationBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                GroupApplicationViewHolder(binding)
            }
            // This branch and the else branch build the same plain holder, so any view type not
            // matched above ends in NotificationViewHolder.
            NotificationType.NORMAL.rawValue -> {
                NotificationViewHolder(
                    NotificationListItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
            else -> {
                NotificationViewHolder(
                    NotificationListItemBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false
                    )
                )
            }
        }
    }



    /**
     * Maps an item's typeId to a view type. FOLLOW_APPLICATION (14) gets the follow layout.
     * Typeids 10 to 12 get the group layout only when the item names a group. Everything else is
     * NORMAL. Example: typeId 11 with groupId set but an empty groupName returns NORMAL, so the
     * item renders as a plain row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = getItem(position)
        // getItem may return null here. A null item gives a null typeId, which falls to the else
        // branch and so to a plain row.
        val itemTypeId = item?.typeId
        return when (itemTypeId) {
            NotificationType.FOLLOW_APPLICATION.rawValue -> NotificationViewType.FOLLOW_APPLICATION.rawValue
            
            // Check for group application notification types (10, 11, 12)
            // But only return GROUP_APPLICATION if it's actually a group notification
            10, 11, 12 -> {
                // Both a non-null groupId and a non-empty groupName are required.
                // GroupApplicationViewHolder repeats the same test before showing its row. Without
                // them, the item uses the plain layout rather than a group row with a blank group
                // name.
                if (item?.groupId != null && !item.groupName.isNullOrEmpty()) {
                    NotificationViewType.GROUP_APPLICATION.rawValue
                } else {
                    NotificationViewType.NORMAL.rawValue
                }
            }
            
            NotificationType.NORMAL.rawValue -> NotificationViewType.NORMAL.rawValue
            else -> {
                NotificationViewType.NORMAL.rawValue
            }
        }
    }


    /**
     * Row for follow requests (NotificationType.FOLLOW_APPLICATION, typeId 14). Its accept and
     * deny buttons reflect applicationStatus, and they post the follow accept and deny events with
     * the item.
     */
    inner class FollowApplicationViewHolder(private val binding: FollowApplicationItemBinding) :
        BaseViewHolder<Notification>(binding) {
        override fun bindData(itemDisplay: Notification) {

            binding.apply {
                // INVISIBLE keeps the badge's space in the layout when the flag is not true. The
                // group row uses GONE instead.
                verifyIconImageView.visibility = if (itemDisplay.isCreator == true) View.VISIBLE else View.INVISIBLE
                premiumIconImageView.visibility = if (itemDisplay.isPremiumSubscriber == true) View.VISIBLE else View.INVISIBLE


                userNameTextView.text = itemDisplay.displayName
                descriptionTextView.text = itemDisplay.text
                Glide.with(userImageView.context)
                    .load(itemDisplay.userImageUrl)
                    .placeholder(R.drawable.ic_profile)
                    .into(userImageView)


                // The status found here drives the button branches below. PENDING, APPROVED and
                // REJECTED each have a branch, and any other result hides both buttons.
                val status = FollowApplicationStatus.from(itemDisplay.applicationStatus)
                
                // Each branch sets text, colour and enabled state, not just visibility, because
                // holders are recycled. For example, a row bound as APPROVED has accept disabled
                // and reading Accepted. It must read Accept and be enabled again when reused for a
                // PENDING item.
                when (status) {
                    FollowApplicationStatus.PENDING -> {
                        // Show both buttons
                        acceptButton.visibility = View.VISIBLE
                        denyButton.visibility = View.VISIBLE
                        
                        // Reset both buttons to their initial state
                        acceptButton.text = "Accept"
                        acceptButton.setTextColor(itemView.context.resources.getColor(R.color.accent_color, null))
                        acceptButton.isEnabled = true
                        
                        denyButton.text = "Deny"
                        denyButton.setTextColor(itemView.context.resources.getColor(R.color.dark_gray, null))
                        denyButton.isEnabled = true
                    }
                    
                    FollowApplicationStatus.APPROVED -> {
                        // Show only accept button with "Accepted" text
                        acceptButton.visibility = View.VISIBLE
                        denyButton.visibility = View.GONE
                        
                        acceptButton.text = "Accepted"
                        acceptButton.setTextColor(itemView.context.resources.getColor(R.color.green_base, null))
                        acceptButton.isEnabled = false
                    }
                    
                    FollowApplicationStatus.REJECTED -> {
                        // Show both buttons but accept stays enabled
                        acceptButton.visibility = View.VISIBLE
                        denyButton.visibility = View.VISIBLE
                        
                        acceptButton.text = "Accept"
                        acceptButton.setTextColor(itemView.context.resources.getColor(R.color.dark_gray, null))
                        acceptButton.isEnabled = true
                        
                        denyButton.text = "Denied"
                        denyButton.setTextColor(itemView.context.resources.getColor(R.color.green_base, null))
                        denyButton.isEnabled = false
                    }
                    
                    else -> {
                        // Hide buttons for any other status
                        acceptButton.visibility = View.GONE
                        denyButton.visibility = View.GONE
                    }
                }
                
                // Listeners are set on every bind so that each lambda captures this bind's
                // itemDisplay rather than the item a recycled row showed before. The photo, the
                // name and the description all post the same user-click event.
                userImageView.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_USER_CLICK, itemDisplay))
                }


                userNameTextView.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_USER_CLICK, itemDisplay))
                }


                descriptionTextView.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_USER_CLICK, itemDisplay))
                }

                acceptButton.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_ACCEPT_FOLLOW_CLICK, itemDisplay))
                }

                denyButton.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_DENY_FOLLOW_CLICK, itemDisplay))
                }
            }
        }
    }

    /**
     * Row for group applications: typeIds 10 to 12 that carry a group. It shows the applicant, an
     * action phrase and the group name. Tapping the row itself posts the group-click event.
     */
    inner class GroupApplicationViewHolder(private val binding: ItemGroupApplicationNotificationBinding) :
        BaseViewHolder<Notification>(binding) {
        override fun bindData(itemDisplay: Notification) {
            // If this is not a group application notification, hide it completely
            if (itemDisplay.groupId == null || itemDisplay.groupName.isNullOrEmpty()) {
                // A 0 by 0 layout hides the row without leaving a gap in the list. The early
                // return skips all the binding below.
                itemView.visibility = View.GONE
                itemView.layoutParams = RecyclerView.LayoutParams(0, 0)
                return
            }
            
            // Show the view for valid group notifications
            itemView.visibility = View.VISIBLE
            // Restores full width and content height. This undoes the collapse above when this
            // holder was collapsed for an earlier item.
            itemView.layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            
            binding.apply {
                // Set all UI data first
                verifyIconImageView.visibility = if (itemDisplay.isCreator == true) View.VISIBLE else View.GONE
                premiumIconImageView.visibility = if (itemDisplay.isPremiumSubscriber == true) View.VISIBLE else View.GONE

                usernameTextView.text = "@${itemDisplay.displayName}"

                // Set "was accepted to" or "was rejected from" or "requested to join"
                val actionText = when (itemDisplay.typeId) {
                    // Typeids 10, 11 and 12 are the ones getItemViewType routes to this layout.
                    // The fallback phrase covers any other typeId bound here.
                    10 -> "requested to join"
                    11 -> "was accepted to"
                    12 -> "was rejected from"
                    else -> "interacted with"
                }
                requestJoinLabel.text = actionText
                groupNameLabel.text = itemDisplay.groupName
                
                // Load user profile image
                Glide.with(userImageView.context)
                    .load(itemDisplay.userImageUrl)
                    .placeholder(R.drawable.ic_profile)
                    .error(R.drawable.ic_profile)
                    .into(userImageView)
                
                Log.d(LOG_TAG, "GroupApplicationViewHolder - bindData: notificationId=${itemDisplay.id}, typeId=${itemDisplay.typeId}, groupId=${itemDisplay.groupId}, userId=${itemDisplay.userId}")
                
                // These listeners are set before the status block below, which decides whether
                // each button starts enabled for this item.
                acceptButton.setOnClickListener {
                    // The isEnabled check, together with disabling both buttons at once, means
                    // only the first tap on either button posts an event. Later taps do nothing
                    // until a rebind sets the enabled state from applicationStatus again.
                    if (acceptButton.isEnabled) {
                        Log.d(LOG_TAG, "Accept button clicked for notification: ${itemDisplay.id}, groupId: ${itemDisplay.groupId}, userId: ${itemDisplay.userId}")
                        // Immediately disable both buttons to prevent rapid clicks
                        acceptButton.isEnabled = false
                        denyButton.isEnabled = false
                        bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_ACCEPT_GROUP_APPLICATION, itemDisplay))
                    }
                }

                denyButton.setOnClickListener {
                    if (denyButton.isEnabled) {
                        Log.d(LOG_TAG, "Deny button clicked for notification: ${itemDisplay.id}, groupId: ${itemDisplay.groupId}, userId: ${itemDisplay.userId}")
                        // Immediately disable both buttons to prevent rapid clicks
                        acceptButton.isEnabled = false
                        denyButton.isEnabled = false
                        bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_DENY_GROUP_APPLICATION, itemDisplay))
                    }
                }

                userImageView.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_USER_CLICK, itemDisplay))
                }

                usernameTextView.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_USER_CLICK, itemDisplay))
                }

                // Add click listener for the entire item to open group details
                itemView.setOnClickListener {
                    // Taps that land on the row rather than on the buttons, photo or username post
                    // the group-click event. The photo and username post the user-click event
                    // instead.
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_GROUP_CLICK, itemDisplay))
                }
                
                // Set button states based on current applicationStatus
                val status = ApplicationStatus.from(itemDisplay.applicationStatus ?: 0)
                
                // PENDING and any unrecognised status render the same way, with both buttons live.
                // APPROVED hides deny and disables accept. REJECTED disables only deny, so accept
                // can still be tapped. A null applicationStatus becomes 0 before the lookup. Every
                // branch sets isClickable together with isEnabled for each button it shows.
                when (status) {
                    ApplicationStatus.PENDING -> {
                        // Both buttons available
                        acceptButton.visibility = View.VISIBLE
                        denyButton.visibility = View.VISIBLE
                        acceptButton.text = "Accept"
                        acceptButton.setTextColor(itemView.context.resources.getColor(R.color.primary_red, null))
                        acceptButton.isEnabled = true
                        acceptButton.isClickable = true
                        denyButton.text = "Deny"
                        denyButton.setTextColor(itemView.context.resources.getColor(R.color.dark_gray, null))
                        denyButton.isEnabled = true
                        denyButton.isClickable = true
                    }
                    ApplicationStatus.APPROVED -> {
                        // Only accept button, showing it's accepted
                        acceptButton.visibility = View.VISIBLE
                        denyButton.visibility = View.GONE
                        acceptButton.text = "Accepted"
                        acceptButton.setTextColor(itemView.context.resources.getColor(R.color.green_base, null))
                        acceptButton.isEnabled = false
                        acceptButton.isClickable = false
                    }
                    ApplicationStatus.REJECTED -> {
                        // Both buttons shown, deny marked as denied
                        acceptButton.visibility = View.VISIBLE
                        denyButton.visibility = View.VISIBLE
                        acceptButton.text = "Accept"
                        acceptButton.setTextColor(itemView.context.resources.getColor(R.color.dark_gray, null))
                        acceptButton.isEnabled = true
                        acceptButton.isClickable = true
                        denyButton.text = "Denied"
                        denyButton.setTextColor(itemView.context.resources.getColor(R.color.green_base, null))
                        denyButton.isEnabled = false
                        denyButton.isClickable = false
                    }
                    else -> {
                        // Any other status looks like a pending one
                        acceptButton.visibility = View.VISIBLE
                        denyButton.visibility = View.VISIBLE
                        acceptButton.text = "Accept"
                        acceptButton.setTextColor(itemView.context.resources.getColor(R.color.primary_red, null))
                        acceptButton.isEnabled = true
                        acceptButton.isClickable = true
                        denyButton.text = "Deny"
                        denyButton.setTextColor(itemView.context.resources.getColor(R.color.dark_gray, null))
                        denyButton.isEnabled = true
                        denyButton.isClickable = true
                    }
                }
            }
        }
    }

    /**
     * Plain notification row. Rows with typeId 1 show a fixed add icon in the post slot and open
     * the user on tap. Other rows show the clip thumbnail and open the post.
     */
    inner class NotificationViewHolder(private val binding: NotificationListItemBinding) :
        BaseViewHolder<Notification>(binding) {
        override fun bindData(itemDisplay: Notification) {
            binding.apply {

                verifyIconImageView.visibility = if (itemDisplay.isCreator == true) View.VISIBLE else View.INVISIBLE
                premiumIconImageView.visibility = if (itemDisplay.isPremiumSubscriber == true) View.VISIBLE else View.INVISIBLE


                notificationUsername.text = itemDisplay.displayName
                notificationSubText.text = itemDisplay.text
                // A null URL clears any pending load on userImage and shows the default profile
                // image.
                itemDisplay.userImageUrl?.let { itemDisplayImage ->

                    Glide.with(userImage.context)
                        .load(itemDisplayImage)
                        .placeholder(R.drawable.ic_profile)
                        .into(userImage)
                } ?: run {
                    Glide.with(userImage.context).clear(userImage)
                    userImage.setImageResource(R.drawable.ic_profile)
                }


                // A typeId 1 row uses the add icon on a soft gray background instead of a clip
                // image. The item click below makes the same typeId 1 test.
                if (itemDisplay.typeId == 1) {
                    postImage.setImageResource(R.drawable.ic_add)
                    postImage.setBackgroundColor(ContextCompat.getColor(postImage.context, R.color.color_soft_gray))
                } else {
                    // Only load shortClipUrl if it's not null
                    itemDisplay.shortClipUrl?.let {
                        // GONE removes the post slot when there is no clip. Visibility is
                        // therefore set back to VISIBLE whenever a clip URL is present, because
                        // the row may have been hidden for an earlier item.
                        postImage.visibility = View.VISIBLE
                        Glide.with(postImage.context)
                            .load(it)
                            .into(postImage)
                    } ?: run {
                        postImage.visibility = View.GONE
                    }
                }

                userImage.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_USER_CLICK, itemDisplay))
                }
                notificationUsername.setOnClickListener {
                    bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_USER_CLICK, itemDisplay))
                }


                itemView.setOnClickListener {
                    // Example: a typeId 1 row posts the user-click event, just as its avatar and
                    // username do. Any other typeId posts the post-click event.
                    if (itemDisplay.typeId != 1) {
                        bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_POST_CLICK, itemDisplay))
                    } else {
                        bus.post(BusEvent(EventIds.EVENT_NOTIFICATION_USER_CLICK, itemDisplay))
                    }
                }
            }
        }
    }


    

    /**
     * Both arguments are used only in the log line. notifyDataSetChanged rebinds every row from
     * the items the adapter already holds, so a new status appears only if those Notification
     * objects already carry it.
     */
    fun updateNotificationStatus(notificationId: String, newTypeId: Int) {
        Log.d(LOG_TAG, "updateNotificationStatus called - notificationId: $notificationId, newTypeId: $newTypeId")
        // Just trigger a full refresh
        notifyDataSetChanged()
    }
    /**
     * Passed to the base adapter's constructor. It compares items by id for identity and by three
     * fields for content.
     */
    private class NotificationDiffUtil : DiffUtil.ItemCallback<Notification>() {
        override fun areItemsTheSame(oldItem: Notification, newItem: Notification): Boolean {
            // Items are identified by their id
            return oldItem.id == newItem.id
        }

        /**
         * Only typeId, applicationStatus and displayName count. A change to the text, image URLs,
         * group fields or badges leaves the contents equal, so DiffUtil reports no change for that
         * row. Example: the same id with applicationStatus 0 and then 1 returns false, and the row
         * rebinds with the new button state.
         */
        override fun areContentsTheSame(oldItem: Notification, newItem: Notification): Boolean {
            // Compare the essential fields that determine UI appearance
            return oldItem.typeId == newItem.typeId &&
                   oldItem.applicationStatus == newItem.applicationStatus &&
                   oldItem.displayName == newItem.displayName
        }
    }
}
