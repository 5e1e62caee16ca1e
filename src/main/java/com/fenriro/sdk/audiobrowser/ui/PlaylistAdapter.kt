/*
 * Shows audio categories as rows, each with a title and a rounded cover, and reports a tap on a
 * row by passing that row's category data to onClick. ListAdapter diffs each submitted list with
 * PlaylistItemDiffCallback. Each bind goes through PlaylistViewHolder.onBind, which calls the
 * adapter's loadCoverImage with the shared imageLoader and default background.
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
import com.fenriro.sdk.audiobrowser.databinding.ItemMusicPlaylistBinding
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.domain.AudioContentCategory
import com.fenriro.sdk.audiobrowser.ext.buildScaledPreviewUri
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

class PlaylistAdapter(
	private val imageLoader: ImageLoader,
	@DrawableRes private val defaultBgResource: Int,
	private val onClick: (AudioContentCategory) -> Unit
) :
	ListAdapter<AudioContent.Category, PlaylistAdapter.PlaylistViewHolder>(PlaylistItemDiffCallback) {

	override fun onBindViewHolder(holder: PlaylistViewHolder, position: Int) {
		holder.onBind(getItem(position))
	}

	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlaylistViewHolder {
		val binding =
			ItemMusicPlaylistBinding.inflate(LayoutInflater.from(parent.context), parent, false)
		return PlaylistViewHolder(binding)
	}

	/**
	 * Rows are matched by title alone, so two categories with equal titles count as the same row.
	 * When their data differs, areContentsTheSame returns false and the row is rebound rather than
	 * removed and inserted.
	 */
	object PlaylistItemDiffCallback : DiffUtil.ItemCallback<AudioContent.Category>() {
		override fun areItemsTheSame(
			oldItem: AudioContent.Category,
			newItem: AudioContent.Category
		): Boolean {
			return oldItem.data.title == newItem.data.title
		}

		override fun areContentsTheSame(
			oldItem: AudioContent.Category,
			newItem: AudioContent.Category
		): Boolean {
			return oldItem.data == newItem.data
		}
	}

	private fun loadCoverImage(view: ImageView, url: String?, cornerRadiusPx: Int) {
		val uri = url.buildScaledPreviewUri(COVER_SIZE)
		// When the URI equals Uri.EMPTY, the image loader is skipped and the default drawable is
		// set directly, so a recycled view does not keep the previous row's cover.
		if (uri != Uri.EMPTY) {
			imageLoader.loadImage(
				view = view,
				uri = uri,
				errorPlaceholderRes = defaultBgResource,
				cornerRadiusPx = cornerRadiusPx,
				timeoutMs = LOADING_COVER_TIMEOUT_MS
			)
		} else {
			view.setImageResource(defaultBgResource)
		}
	}

	/**
	 * This is an inner class so each holder can reach the adapter's onClick and loadCoverImage.
	 */
	inner class PlaylistViewHolder(private val binding: ItemMusicPlaylistBinding) :
		RecyclerView.ViewHolder(binding.root) {

		fun onBind(data: AudioContent.Category) = with(binding) {
			nameView.text = data.data.title
			loadCoverImage(
				coverView,
				data.data.imageUrl,
				root.resources.getDimensionPixelSize(R.dimen.music_library_collection_image_rounding)
			)
			// The listener is set again on each bind, so a tap reports the category bound most
			// recently rather than one from before the view was recycled.
			root.setOneFirePerIntervalClickListener {
				onClick(data.data)
			}
		}
	}

	companion object {
		private const val COVER_SIZE = 512
		private const val LOADING_COVER_TIMEOUT_MS = 8_000
	}
}
