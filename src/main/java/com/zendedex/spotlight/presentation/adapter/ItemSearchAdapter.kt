/*
 * Shows search results as song rows and tracks at most one playing song across all rows through
 * the shared mCurrentPlayingSongId. Each bind picks the play or pause icon from that id and wires
 * three taps: the row goes to onClick, track info goes to infoClick, and song art toggles
 * playback, updates the id and redraws the whole list.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.SearchSongListItemBinding
import com.zendedex.spotlight.presentation.songs.Song

class ItemSearchAdapter(
    private val infoClick: ((Song) -> Unit),
    private val playClick: ((Song, isPaused: Boolean) -> Unit),
    private val onClick: ((Song) -> Unit)
) : ListAdapter<Song, ItemSearchAdapter.ViewHolder>(TrentDIff()) {

    /**
     * Track identifier of the song shown as playing, or -1 when none. Every row reads and writes
     * it because ViewHolder is an inner class.
     */
    private var mCurrentPlayingSongId: Long = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = SearchSongListItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        if (item != null) {
            holder.bind(item, infoClick, playClick, onClick)
        }
    }

    inner class ViewHolder(private val binding: SearchSongListItemBinding) : RecyclerView.ViewHolder(binding.root) {

        fun bind(
            item: Song,
            infoClick: ((Song) -> Unit)? = null,
            playClick: ((Song, isPaused: Boolean) -> Unit)? = null,
            onClick: ((Song) -> Unit)? = null
        ) {
            binding.setData(item)

            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
            binding.trackInfo.setOnClickListener {
                infoClick?.invoke(item)
            }
            binding.playImageButton.setImageResource(
                if (mCurrentPlayingSongId == item.trackIdentifier) {
                    R.drawable.ic_pause
                } else {
                    R.drawable.ic_play
                }
            )
            // Playback toggling always goes through the adapter's own callback
            binding.songArtLayout.setOnClickListener {
                // Tapping the playing song passes isPaused true and clears the id. Tapping any
                // other song passes false and makes it the current one.
                if (mCurrentPlayingSongId == item.trackIdentifier) {
                    mCurrentPlayingSongId = -1
                    this@ItemSearchAdapter.playClick(item, true)
                    binding.playImageButton.setImageResource(R.drawable.ic_play)
                } else {
                    this@ItemSearchAdapter.playClick(item, false)
                    binding.playImageButton.setImageResource(R.drawable.ic_pause)
                    mCurrentPlayingSongId = item.trackIdentifier
                }

                // Rebinds every row so the old playing row resets. For example, if song 5 was
                // playing and song 7 is tapped, the id becomes 7 and row 5 redraws with the play
                // icon.
                notifyDataSetChanged()
            }

            binding.executePendingBindings()
        }
    }
}
