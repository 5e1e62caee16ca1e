@file:JvmName("CaptionsTextColorAdapterKt")

package com.fenriro.sdk.veui.ui.captions.adapters

import androidx.recyclerview.widget.DiffUtil

/**
 * Items are color resource ids compared by value, so identity and content are the same test.
 */
internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Int>() {

    override fun areItemsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
    }

    override fun areContentsTheSame(oldItem: Int, newItem: Int): Boolean {
        return oldItem == newItem
    }
}
