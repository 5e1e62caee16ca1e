/*
 * Lists Draft items: the host submits lists, DiffUtil pairs old and new drafts by Draft.sameAs and
 * rebinds those no longer equal, and each bind fills a row from the draft and wires its clicks to
 * the two constructor lambdas.
 */
package com.fenriro.sdk.veui.ui.drafts

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.Draft
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.veui.databinding.ItemDraftBinding
import com.fenriro.sdk.veui.domain.DraftNameGenerator

/**
 * The saved drafts with their preview, name and duration; a tap opens a draft, the options button
 * shows its menu.
 */
internal class DraftAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    private val draftNameProvider: DraftNameGenerator,
    private val onDraftClick: (Draft) -> Unit,
    private val onDraftOptionsClick: (Draft, View) -> Unit
) : ListAdapter<Draft, DraftAdapter.ViewHolder>(DiffCallback()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder =
        ViewHolder(ItemDraftBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: ViewHolder, position: Int) = holder.bind(getItem(position))

    /**
     * Inner so the holder can use the adapter's loader, formatter, name generator and click
     * lambdas.
     */
    inner class ViewHolder(
        private val binding: ItemDraftBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind(draft: Draft) = with(binding) {
            // The name is built from the draft's index among drafts of the same day and its
            // creation time, not from a stored title.
            draftNameText.text = draftNameProvider.provide(draft.sameDayIndex, draft.creationTimestampMs)
            draftDurationText.text = durationFormatter.format(draft.durationMs)
            // Set before the thumbnail loads; View.rotation is in degrees, so the preview's angle
            // turns the image as a whole.
            draftItemThumbnailImage.rotation = draft.preview.rotation.angle.toFloat()
            imageLoader.loadThumbnail(draftItemThumbnailImage, draft.preview.uri)
            // Listeners are replaced on every bind and capture that bind's draft, so a recycled
            // row reports the draft it shows now.
            draftItemParent.setOnClickListener { onDraftClick(draft) }
            // it is the options button itself, handed on so the caller can place its menu against
            // it.
            draftOptionsButton.setOnClickListener { onDraftOptionsClick(draft, it) }
        }
    }

    private class DiffCallback : DiffUtil.ItemCallback<Draft>() {
        override fun areItemsTheSame(oldItem: Draft, newItem: Draft) = oldItem.sameAs(newItem)

        override fun areContentsTheSame(oldItem: Draft, newItem: Draft) = oldItem == newItem
    }
}
