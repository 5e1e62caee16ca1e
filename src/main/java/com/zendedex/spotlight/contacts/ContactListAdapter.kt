/*
 * Shows a list of contacts in a RecyclerView, one row per contact from the list given to
 * submitList, with DiffUtil working out row changes between lists. Each bind fills the row's two
 * texts and points its button at the bound contact, so a recycled row reports the contact it now
 * shows.
 */
package com.zendedex.spotlight.contacts

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.zendedex.spotlight.databinding.ItemContactBinding

/**
 * The device's contacts on the invite screen: name and number per row; the row's invite button reports the
 * contact through onInviteClicked.
 */
class ContactListAdapter(
    private val onInviteClicked: (DTOContact) -> Unit
) : ListAdapter<DTOContact, ContactListAdapter.ViewHolder>(ContactDiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(ItemContactBinding.inflate(LayoutInflater.from(parent.context), parent, false))
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    inner class ViewHolder(private val binding: ItemContactBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(contact: DTOContact) {
            binding.contactNameTextView.text = contact.name
            binding.contactPhoneTextView.text = contact.phoneNumber
            binding.inviteButton.setOnClickListener { onInviteClicked(contact) }
        }
    }

    private class ContactDiffCallback : DiffUtil.ItemCallback<DTOContact>() {
        /**
         * Rows match by id, so an edited contact with the same id is updated in place rather than
         * removed and inserted.
         */
        override fun areItemsTheSame(oldItem: DTOContact, newItem: DTOContact) = oldItem.id == newItem.id
        /**
         * Uses equals; with equal ids but unequal contents, the row is rebound.
         */
        override fun areContentsTheSame(oldItem: DTOContact, newItem: DTOContact) = oldItem == newItem
    }
}
