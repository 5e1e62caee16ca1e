/*
 * Lists caption lines in editable fields and gathers the user's edits. Each holder installs one
 * text watcher that writes into the shared changes map under the caption it currently shows.
 * Binding a holder first clears that caption, sets the saved or original text, then names the new
 * caption, so only typing is recorded. Edits outlive recycling because bind prefers the saved
 * text.
 */
package com.fenriro.sdk.veui.ui.captions.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.widget.doAfterTextChanged
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.veui.captions.CaptionsData
import com.fenriro.sdk.veui.databinding.CaptionsEditingListItemBinding
import com.fenriro.sdk.veui.ui.captions.data.CaptionsEditingData

/**
 * Captions as editable lines. Focusing a line selects its caption, the checked line shows a play
 * button, and the edited texts are kept until [getMapOfChanges] hands them over.
 */
internal class CaptionsEditingAdapter(
    private val clickListener: (CaptionsEditingData) -> Unit,
    private val playClickListener: () -> Unit
) : ListAdapter<CheckableData<CaptionsEditingData>, CaptionsEditingAdapter.ViewHolder>(DiffCallback()) {

    /**
     * Shared by all holders and keyed by caption, so a row scrolled away and back shows its edit
     * again.
     */
    private val changes = mutableMapOf<CaptionsData, String>()

    /**
     * New texts by their captions; a line edited back to its first text is left out.
     */
    fun getMapOfChanges(): Map<CaptionsData, String> = changes.filter { (caption, text) -> caption.text != text }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(CaptionsEditingListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ViewHolder(
        private val binding: CaptionsEditingListItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        private var bound: CaptionsData? = null

        init {
            // Added once per holder, not per bind, so a recycled holder keeps a single watcher.
            binding.captionsSegment.doAfterTextChanged { text ->
                bound?.let { changes[it] = text?.toString().orEmpty() }
            }
        }

        fun bind(item: CheckableData<CaptionsEditingData>) {
            val caption = item.data.captionsData
            // Cleared before setText so the watcher neither stores the shown text as an edit nor
            // writes it under the previous caption.
            bound = null
            binding.captionsSegment.setText(changes[caption] ?: caption.text)
            bound = caption
            binding.captionsSegment.isSelected = item.checked
            // Replaced on each bind, so focus selects the item now shown, not the one the holder
            // first held.
            binding.captionsSegment.setOnFocusChangeListener { _, hasFocus ->
                if (hasFocus) clickListener(item.data)
            }
            binding.playButton.isVisible = item.checked
            binding.playButton.isSelected = item.data.isPlaying
            binding.playButton.setOnClickListener { playClickListener() }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<CheckableData<CaptionsEditingData>>() {
        override fun areItemsTheSame(
            oldItem: CheckableData<CaptionsEditingData>,
            newItem: CheckableData<CaptionsEditingData>
        ) = oldItem.data.captionsData.uuid == newItem.data.captionsData.uuid

        override fun areContentsTheSame(
            oldItem: CheckableData<CaptionsEditingData>,
            newItem: CheckableData<CaptionsEditingData>
        ) = oldItem == newItem
    }
}
