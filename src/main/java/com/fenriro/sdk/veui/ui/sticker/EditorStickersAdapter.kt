/*
 * Lists sticker previews and loading cells from StickerStatus items, diffed by ListAdapter, and
 * reports clicks. Success items become ImageView cells sized itemSize by itemSize, and InProgress
 * items become progress cells. Each image cell shows a placeholder and starts a GIF load; once the
 * load reports back, it tags the view with the result and the sticker. A click passes that view to
 * StickerEffectCreationParams.create and hands the outcome to the callback.
 */
package com.fenriro.sdk.veui.ui.sticker

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.layoutInflater
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.StickerEffectCreationParams
import kotlinx.android.extensions.LayoutContainer

/**
 * A sticker is the same item while its id stays; the loading marker matches only itself.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<StickerStatus>() {
    // Two Success items match by sticker id, so a changed sticker with the same id is rebound in
    // place; other pairs fall back to equality.
    override fun areItemsTheSame(oldItem: StickerStatus, newItem: StickerStatus) =
        if (oldItem is StickerStatus.Success && newItem is StickerStatus.Success) {
            oldItem.sticker.id == newItem.sticker.id
        } else {
            oldItem == newItem
        }

    override fun areContentsTheSame(oldItem: StickerStatus, newItem: StickerStatus) = oldItem == newItem
}

internal class EditorStickersAdapter(
    private val imageLoader: ImageLoader,
    private val onStickerClickCallback: (StickerEffectCreationParams?) -> Unit,
) : ListAdapter<StickerStatus, AbstractViewHolder<*>>(DIFF_CALLBACK) {

    /**
     * Shared by every image cell, so the clicked item comes from the view itself, not a bound
     * position.
     */
    private val onClickListener = View.OnClickListener {
        val item = StickerEffectCreationParams.create(it)
        onStickerClickCallback(item)
    }

    /**
     * Pixel size of new image cells, 0 until set; cells already created keep their old size.
     */
    var itemSize = 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<*> =
        when (viewType) {
            VIEW_TYPE_GIF -> {
                parent.context.layoutInflater.inflate(
                    R.layout.item_editor_sticker, parent, false
                ).apply {
                    layoutParams = ViewGroup.LayoutParams(itemSize, itemSize)
                }.let { it as ImageView }.let { StickerViewHolder(it) }
            }

            VIEW_TYPE_PROGRESS -> {
                parent.context
                    .layoutInflater
                    .inflate(R.layout.item_editor_gif_progress, parent, false)
                    .let { ProgressViewHolder(it) }
            }

            else -> throw IllegalArgumentException("Unknown view type of sticker view holder")
        }

    override fun onBindViewHolder(holder: AbstractViewHolder<*>, position: Int) {
        // Progress cells have nothing to bind.
        if (holder is StickerViewHolder) {
            holder.onBind(currentList[position] as StickerStatus.Success)
        }
    }

    override fun getItemViewType(position: Int): Int {
        // With no else branch, a new StickerStatus subtype will not compile here.
        return when (currentList[position]) {
            is StickerStatus.Success -> VIEW_TYPE_GIF
            is StickerStatus.InProgress -> VIEW_TYPE_PROGRESS
        }
    }

    inner class StickerViewHolder(view: View) :
        AbstractViewHolder<StickerStatus.Success>(view),
        LayoutContainer {

        override fun onBind(data: StickerStatus.Success) {
            val imageView = itemView as ImageView

            // Recycled views keep the previous sticker's tags, so they are cleared; until the new
            // load reports back, a click passes a view without sticker data.
            imageView.setTag(R.id.tag_editor_sticker_resource, null)
            imageView.setTag(R.id.tag_editor_sticker_data, null)
            imageView.setImageResource(R.drawable.ic_gif_placeholder)

            imageLoader.loadGif(
                view = imageView,
                uri = Uri.parse(data.sticker.previewUrl),
            ) { result ->
                imageView.setTag(R.id.tag_editor_sticker_resource, result)
                imageView.setTag(R.id.tag_editor_sticker_data, data.sticker)
            }
            imageView.setOnClickListener(onClickListener)
        }
    }

    class ProgressViewHolder(view: View) : AbstractViewHolder<Nothing>(view) {

        /**
         * No value of Nothing exists, so this can never run with data.
         */
        override fun onBind(data: Nothing) {
        }
    }

    companion object {
        /**
         * onCreateViewHolder throws for any view type other than these two.
         */
        const val VIEW_TYPE_GIF = 1
        const val VIEW_TYPE_PROGRESS = 3
    }
}
