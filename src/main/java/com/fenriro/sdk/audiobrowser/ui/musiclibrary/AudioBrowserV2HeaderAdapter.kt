/*
 * Supplies exactly one header row whose title is picked from the view type constant given to the
 * constructor. The row can also show a "view all" button wired to the onViewAll callback. In grid
 * mode the row spans every column of a StaggeredGridLayoutManager. The same constant serves as
 * both the view type and the key for the title.
 */
package com.fenriro.sdk.audiobrowser.ui.musiclibrary

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.ViewAudioBrowserV2ListHeaderBinding
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

internal class AudioBrowserV2HeaderAdapter(
    private val headerViewType: Int,
    private val viewAllAvailable: Boolean = true,
    private val useGridLayoutManager: Boolean = true,
    private val isSoundstripeHeader: Boolean = false,
    private val onViewAll: () -> Unit
) : RecyclerView.Adapter<AudioBrowserV2HeaderAdapter.HeaderViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): HeaderViewHolder {
        val binding = ViewAudioBrowserV2ListHeaderBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return HeaderViewHolder(binding, onViewAll)
    }

    override fun onBindViewHolder(holder: HeaderViewHolder, position: Int) {
        if (useGridLayoutManager) {
            // This cast holds only if the RecyclerView really uses a StaggeredGridLayoutManager
            // whenever useGridLayoutManager is true. Setting isFullSpan stretches the header
            // across all columns.
            val layoutParams = holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams
            layoutParams.isFullSpan = true
        }

        holder.onBind(headerViewType, viewAllAvailable, isSoundstripeHeader)
    }

    override fun getItemViewType(position: Int) = headerViewType

    /**
     * There is always one row, whatever the data.
     */
    override fun getItemCount() = 1

    internal class HeaderViewHolder(
        private val binding: ViewAudioBrowserV2ListHeaderBinding,
        onViewAll: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The click listener is attached once when the holder is created, so rebinding never
         * stacks listeners.
         */
        init {
            binding.viewAllButton.setOneFirePerIntervalClickListener {
                onViewAll()
            }
        }

        fun onBind(
            headerViewType: Int,
            viewAllAvailable: Boolean,
            isSoundstripeHeader: Boolean
        ) {
            // Any header type not listed here leaves the title empty.
            binding.headerText.text = when (headerViewType) {
                VIEW_TYPE_POPULAR_HEADER -> binding.root.resources.getString(R.string.music_library_popular)
                VIEW_TYPE_COLLECTIONS_HEADER -> binding.root.resources.getString(R.string.music_library_collections)
                VIEW_TYPE_GENRES_HEADER -> binding.root.resources.getString(R.string.music_library_genres)
                VIEW_TYPE_PLAYLISTS_HEADER -> binding.root.resources.getString(R.string.soundstripe_playlists_header)
                VIEW_TYPE_CATEGORIES_HEADER -> binding.root.resources.getString(R.string.soundstripe_categoties_header)
                VIEW_TYPE_TRENDING_SONGS -> binding.root.resources.getString(R.string.soundtripe_trending_songs)
                VIEW_TYPE_ARTIST_HEADER -> binding.root.resources.getString(R.string.soundtripe_artists)
                else -> ""
            }
            // The colour only changes when the flag is set; otherwise the layout's own text colour
            // stays.
            if (isSoundstripeHeader) {
                binding.viewAllButton.setTextColor(Color.BLACK)
            }
            // INVISIBLE rather than GONE keeps the button's space, so the header keeps the same
            // height either way.
            binding.viewAllButton.visibility = if (viewAllAvailable) View.VISIBLE else View.INVISIBLE
        }
    }

    companion object {

        public const val VIEW_TYPE_POPULAR_HEADER = 11

        public const val VIEW_TYPE_COLLECTIONS_HEADER = 12

        public const val VIEW_TYPE_GENRES_HEADER = 13

        public const val VIEW_TYPE_PLAYLISTS_HEADER = 14

        public const val VIEW_TYPE_CATEGORIES_HEADER = 15

        public const val VIEW_TYPE_TRENDING_SONGS = 16

        public const val VIEW_TYPE_ARTIST_HEADER = 17
    }

}
