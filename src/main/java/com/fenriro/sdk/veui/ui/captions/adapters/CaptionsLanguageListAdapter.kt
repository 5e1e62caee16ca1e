/*
 * Shows each captions language as a row with a label and a checkbox, with the whole row as the
 * click target. The adapter holds no selection of its own: each item carries isSelected, and a new
 * list from the caller moves the check, diffed by language.
 */
package com.fenriro.sdk.veui.ui.captions.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.veui.databinding.CaptionsLanguageListItemBinding
import com.fenriro.sdk.veui.ui.captions.data.CaptionsLanguageSelectionItem

/**
 * The languages that captions can be made in; the selected one is checked.
 */
internal class CaptionsLanguageListAdapter(
    private val onLanguageClick: (CaptionsLanguageSelectionItem) -> Unit
) : ListAdapter<CaptionsLanguageSelectionItem, CaptionsLanguageListAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(CaptionsLanguageListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(
        private val binding: CaptionsLanguageListItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(item: CaptionsLanguageSelectionItem) {
            binding.languageTV.setText(item.captionsLanguage.resId)
            binding.checkBox.isChecked = item.isSelected
            // The checkbox only mirrors isSelected; making it unclickable sends taps to the row
            // listener instead of toggling the box.
            binding.checkBox.isClickable = false
            binding.root.setOnClickListener { onLanguageClick(item) }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<CaptionsLanguageSelectionItem>() {
        /**
         * A row keeps its identity by language, so a change in selection updates the row in place.
         */
        override fun areItemsTheSame(oldItem: CaptionsLanguageSelectionItem, newItem: CaptionsLanguageSelectionItem) =
            oldItem.captionsLanguage == newItem.captionsLanguage

        override fun areContentsTheSame(oldItem: CaptionsLanguageSelectionItem, newItem: CaptionsLanguageSelectionItem) =
            oldItem == newItem
    }
}
