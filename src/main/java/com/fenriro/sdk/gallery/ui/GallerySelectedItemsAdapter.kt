/*
 * Shows the selected gallery resources as thumbnails, each with an optional delete button and, for
 * videos, a formatted duration. Each holder gets the constructor's click callback. Each bind fills
 * the views from one GalleryResource and picks the thumbnail source from its validation result.
 */
package com.fenriro.sdk.gallery.ui

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource
import com.fenriro.sdk.gallery.databinding.ItemSelectedGalleryThumbnailBinding

internal class GallerySelectedItemsAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    private val clickCallback: (GalleryResource, position: Int) -> Unit
) : ListAdapter<GalleryResource, GallerySelectedItemsAdapter.ViewHolder>(DIFF_CALLBACK) {

    // Folds the thumbnail UUID into a single long id
    override fun getItemId(position: Int): Long = getItem(position)?.provideThumbId()?.uuid?.let {
        it.leastSignificantBits xor it.mostSignificantBits
    } ?: RecyclerView.NO_ID

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = ItemSelectedGalleryThumbnailBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding, clickCallback)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item, position)
    }

    internal inner class ViewHolder(
        private val binding: ItemSelectedGalleryThumbnailBinding,
        private val onItemClicked: (GalleryResource, pos: Int) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        fun bind(item: GalleryResource, pos: Int) {
            SdkLogger.debugInternal(TAG, "Bind position = $position, pos = $pos, item, = $item")
            // The callback gets the holder's position as read when the click fires, not the pos
            // passed to bind. The listener is replaced on every bind, so a recycled holder reports
            // only the item it was last bound to.
            binding.selectedDeleteButton.setOneFirePerIntervalClickListener {
                onItemClicked(item, position)
            }

            // Images hide the duration label and videos show it with the formatted length. Any
            // other subtype leaves the label as the previous bind of this recycled holder set it.
            if (item is ImageGalleryResource) {
                binding.durationView.isVisible = false
            } else if (item is VideoGalleryResource) {
                binding.durationView.isVisible = true
                binding.durationView.text = durationFormatter.format(item.provideDuration())
            }

            binding.selectedDeleteButton.isVisible = item.deletable

            // A valid file loads the real thumbnail, with the error drawable as its placeholder. A
            // null result shows the plain placeholder, and any other result shows the error
            // drawable without loading anything.
            when (item.validationResult) {
                MediaValidationResultType.VALID_FILE -> {
                    imageLoader.loadThumbnail(
                        binding.selectedThumbnailImageView,
                        item.sourceUri,
                        placeholderRes = R.drawable.bg_image_placeholder_error
                    )
                }

                null -> {
                    binding.selectedThumbnailImageView.setImageResource(R.drawable.bg_image_placeholder)
                }

                else -> {
                    binding.selectedThumbnailImageView.setImageResource(R.drawable.bg_image_placeholder_error)
                }
            }
        }
    }

    private companion object {
        private const val TAG = "GallerySelectedItemsAdapter"
    }
}
