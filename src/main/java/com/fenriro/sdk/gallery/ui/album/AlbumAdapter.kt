/*
 * Lists albums as cards with a title, an item count and a cover thumbnail, and passes a click on a
 * card to the supplied callback. Updates go through ListAdapter with a file-level diff callback
 * that compares whole albums. Each bind fills the views straight from one Album.
 */
package com.fenriro.sdk.gallery.ui.album

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.databinding.ItemAlbumBinding

/**
 * Both checks use equals, so an album whose fields change counts as a different item and is
 * removed and inserted rather than updated in place.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<Album>() {
    override fun areItemsTheSame(oldItem: Album, newItem: Album): Boolean = oldItem == newItem

    override fun areContentsTheSame(oldItem: Album, newItem: Album): Boolean = oldItem == newItem
}

internal class AlbumAdapter(
    private val imageLoader: ImageLoader,
    private val onAlbumClickedCallback: (Album) -> Unit
) : ListAdapter<Album, AlbumAdapter.AlbumViewHolder>(DIFF_CALLBACK) {

    init {
        setHasStableIds(false)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumViewHolder {
        val binding = ItemAlbumBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AlbumViewHolder(binding)
    }

    override fun onBindViewHolder(holder: AlbumViewHolder, position: Int) {
        // A null item is skipped, which leaves the holder's views as they were last bound.
        getItem(position)?.let { holder.bind(it) }
    }

    internal inner class AlbumViewHolder(private val viewBinding: ItemAlbumBinding) : RecyclerView.ViewHolder(viewBinding.root) {

        private fun getFormattedItemsCount(album: Album): String {
            return album.itemsCount.toString()
        }

        fun bind(album: Album) {
            // An empty title falls back to the localized untitled string.
            viewBinding.albumItemTitleView.text = album.title.ifEmpty {
                viewBinding.root.context.getString(R.string.gallery_album_untitled)
            }
            viewBinding.albumItemImagesCountView.text = getFormattedItemsCount(album)
            viewBinding.root.setOnClickListener {
                onAlbumClickedCallback(album)
            }
            // Only VALID_FILE loads the cover image. A null or any other result sets the error
            // drawable directly.
            if (album.validationResult == MediaValidationResultType.VALID_FILE)
                imageLoader.loadImage(
                    viewBinding.albumItemThumbnailView,
                    album.sourceUri,
                    placeholderRes = com.fenriro.sdk.core.ui.R.drawable.bg_image_placeholder_error
                )
            else
                viewBinding.albumItemThumbnailView.setImageResource(com.fenriro.sdk.core.ui.R.drawable.bg_image_placeholder_error)
        }
    }
}
