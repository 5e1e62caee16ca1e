/*
 * Shows AudioContent.Category items as grid cells with a title and a cover image, and calls
 * onClick with the wrapped AudioContentCategory when a cell is tapped. Each bind loads the cover
 * through the injected ImageLoader, with corner rounding taken from a dimension resource. It falls
 * back to defaultBgResource when no preview URI is built. Diffing treats items as the same by
 * internalId and as unchanged when their titles match.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.DrawableRes
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.ItemGridContentCategoryBinding
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.ext.buildScaledPreviewUri
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

class GridContentCategoryAdapter(
    private val imageLoader: ImageLoader,
    @DrawableRes private val defaultBgResource: Int,
    private val onClick: (callback: AudioContentCategory) -> Unit,
) : ListAdapter<AudioContent.Category, GridContentCategoryAdapter.ContentViewHolder>(
    DiffCallback
) {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): ContentViewHolder {
        val binding = ItemGridContentCategoryBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ContentViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ContentViewHolder, position: Int) {
        val data = getItem(position)
        holder.onBind(data)
    }

    inner class ContentViewHolder(
        private val binding: ItemGridContentCategoryBinding,
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(data: AudioContent.Category) {
            binding.nameView.setText(data.data.title)
            binding.coverView.loadPlaylistCover(
                url = data.data.imageUrl,
                cornerRadiusPx = binding.root.resources
                    .getDimensionPixelSize(R.dimen.music_library_collection_image_rounding)
            )
            binding.root.setOneFirePerIntervalClickListener(onClick = {
                onClick(data.data)
            })
        }
    }

    /**
     * Builds a preview URI scaled to COVER_SIZE (450) from the possibly null URL. An Uri.EMPTY
     * result shows defaultBgResource directly without calling the loader. Otherwise the loader
     * shows the placeholder drawable while loading and defaultBgResource on error, with an 8000 ms
     * timeout.
     */
    private fun ImageView.loadPlaylistCover(url: String?, cornerRadiusPx: Int) {
        val imageUri = url.buildScaledPreviewUri(COVER_SIZE)
        if (imageUri == Uri.EMPTY) {
            setImageResource(defaultBgResource)
        } else {
            imageLoader.loadImage(
                /* image = */ this,
                /* url = */ imageUri,
                /* placeholder = */ R.drawable.bg_music_library_collection_placeholder,
                /* error = */ defaultBgResource,
                cornerRadiusPx = cornerRadiusPx,
                timeoutMs = LOADING_COVER_TIMEOUT_MS
            )
        }
    }

    object DiffCallback : DiffUtil.ItemCallback<AudioContent.Category>() {
        override fun areItemsTheSame(
            oldItem: AudioContent.Category,
            newItem: AudioContent.Category,
        ): Boolean {
            return oldItem.data.internalId == newItem.data.internalId
        }

        override fun areContentsTheSame(
            oldItem: AudioContent.Category,
            newItem: AudioContent.Category,
        ): Boolean {
            // Only titles are compared. A category whose imageUrl or other fields change while its
            // title stays the same is not rebound, so its old cover remains.
            return oldItem.data.title == newItem.data.title
        }
    }

    companion object {
        private const val COVER_SIZE = 450

        /**
         * Timeout in milliseconds passed to ImageLoader.loadImage for each cover.
         */
        private const val LOADING_COVER_TIMEOUT_MS = 8000
    }
}
