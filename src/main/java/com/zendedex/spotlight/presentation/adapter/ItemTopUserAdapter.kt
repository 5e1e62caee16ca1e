/*
 * Lists users as rows that show the user's data and pass the tapped user to onClick. The name is
 * white for community users and black otherwise.
 */
package com.zendedex.spotlight.presentation.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zendedex.spotlight.databinding.ItemTopUsersBinding
import com.zendedex.spotlight.users.User

class ItemTopUserAdapter(private val onClick: ((User) -> Unit)) :
    ListAdapter<User, ItemTopUserAdapter.ViewHolder>(UserDIff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder.from(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            holder.bind(item, onClick)
        }
    }

    /**
     * Nested rather than inner, so holders hold no adapter reference and get everything through
     * bind.
     */
    class ViewHolder(private val binding: ItemTopUsersBinding) : RecyclerView.ViewHolder(binding.root) {
        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = ItemTopUsersBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }

        fun bind(
            item: User,
            onClick: ((User) -> Unit)? = null
        ) {
            binding.setData(item)

            val itemView = this.itemView
            // Set on every bind so a recycled row never keeps the previous user's color.
            binding.txtName.setTextColor(if (item.isCommunity) Color.WHITE else Color.BLACK)

            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
            binding.executePendingBindings()
        }
    }
}
