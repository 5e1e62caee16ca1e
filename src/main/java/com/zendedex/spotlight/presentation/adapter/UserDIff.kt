/*
 * Lets DiffUtil keep a user's row by userId, and rebinds it whenever the two User values are not
 * equal.
 */
package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.users.User

/**
 * Users are matched by their user id.
 */
internal class UserDIff : DiffUtil.ItemCallback<User>() {
    override fun areItemsTheSame(oldItem: User, newItem: User): Boolean {
        return oldItem.userId == newItem.userId
    }

    override fun areContentsTheSame(oldItem: User, newItem: User): Boolean {
        return oldItem == newItem
    }
}
