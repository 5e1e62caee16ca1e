/*
 * A custom ConstraintLayout that shows friend-invite progress in a banner with an expanded panel
 * and a collapsed panel. Callers choose group mode or school mode with configGroup or
 * configSchool, which set the button text and click handlers, then call updateFriendCount to fill
 * in the progress text and bar. Visibility is written only when the banner is toggled, so until
 * the first tap the panels show as the layout file sets them.
 */
package com.zendedex.spotlight.presentation.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.text.HtmlCompat
import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.GroupInviteFriendsViewBinding

class GroupInviteFriendsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Passing this as parent with attachToParent true makes the inflated views children of this
     * layout.
     */
    private val binding: GroupInviteFriendsViewBinding = GroupInviteFriendsViewBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Starts true and flips on each toggle; updateExpandedState reads it to pick which panel is
     * visible.
     */
    private var isExpanded: Boolean = true

    /**
     * The setter swaps only the button's background, red when true and dark gray when false; the
     * click listener is left as it is.
     */
    var isInviteEnabled:Boolean = true
    set(value) {
        field=value
        with(binding.inviteFriendsButton) {
            background = if(value) {
                context.getDrawable(R.drawable.box_rounded_red)
            }else{
                context.getDrawable(R.drawable.box_rounded_dark_gray)
            }
        }

    }

    init {
        setupToggleListeners()
    }

    private fun setupToggleListeners() {
        // The expand button and the collapsed badge flip the same flag, so a tap in either panel
        // switches to the other panel.
        binding.toggleInviteBannerButton.setOnClickListener {
            toggleExpandedState()
        }
        binding.collapsedBadgeImageView.setOnClickListener {
            toggleExpandedState()
        }
    }

    private fun toggleExpandedState() {
        isExpanded = !isExpanded
        updateExpandedState()
    }

    private fun updateExpandedState() {
        with(binding) {
            // The two panels always take opposite states, and GONE also removes the hidden one
            // from layout.
            expandedView.visibility = if (isExpanded) View.VISIBLE else View.GONE
            collapsedView.visibility = if (isExpanded) View.GONE else View.VISIBLE
        }
    }

    /**
     * For example, updateFriendCount(2) shows "2 of 5 friends joined" with the 2 in pink, and
     * animates the bar to 2 out of 5.
     */
    fun updateFriendCount(friendJoinedCount: Int, maxFriendCount: Int = 5) {
        val html = "<font color='#ff4f85'>$friendJoinedCount</font> of $maxFriendCount friends joined"

        with(binding) {
            inviteProgressTextView.text = HtmlCompat.fromHtml(html, HtmlCompat.FROM_HTML_MODE_LEGACY)
            // Max is set before progress so the new progress is clamped against the new max rather
            // than the old one.
            inviteProgressBar.max = maxFriendCount
            inviteProgressBar.setProgress(friendJoinedCount, true)
        }
    }

    fun configGroup(onInviteClick: () -> Unit) {
        with(binding) {
            // This hides the school header; a school click handler set by an earlier configSchool
            // call stays attached but cannot be reached.
            schoolInfoContainerView.visibility = View.GONE
            inviteFriendsButton.text = resources.getString(R.string.invite_your_friends)
            inviteFriendsButton.setOnClickListener { onInviteClick() }
        }
    }

    fun configSchool(
        schoolLogo: String, schoolName: String, onInviteClick: () -> Unit, onSchoolClick: () -> Unit = {}
    ) {
        with(binding) {
            schoolInfoContainerView.visibility = View.VISIBLE
            schoolNameLabel.text = schoolName

            // Glide loads the logo asynchronously and shows the placeholder until the image
            // arrives.
            Glide.with(context)
                .load(schoolLogo)
                .placeholder(R.drawable.ic_group_placeholder)
                .centerCrop()
                .into(groupImageView)

            inviteFriendsButton.text = resources.getString(R.string.invite_your_classmates)
            inviteFriendsButton.setOnClickListener { onInviteClick() }

            // The whole school container is the tap target; by default onSchoolClick does nothing.
            schoolInfoContainerView.setOnClickListener { onSchoolClick() }
        }
    }
}
