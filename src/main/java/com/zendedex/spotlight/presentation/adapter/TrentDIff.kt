/*
 * Lets DiffUtil keep a song's row in place by its identifier, and rebinds it when any field taking
 * part in equality differs.
 */
package com.zendedex.spotlight.presentation.adapter

import androidx.recyclerview.widget.DiffUtil
import com.zendedex.spotlight.presentation.songs.Song

/**
 * Tracks are matched by their track identifier.
 */
internal class TrentDIff : DiffUtil.ItemCallback<Song>() {
    override fun areItemsTheSame(oldItem: Song, newItem: Song): Boolean {
        return oldItem.identifier == newItem.identifier
    }

    override fun areContentsTheSame(oldItem: Song, newItem: Song): Boolean {
        return oldItem == newItem
    }
}
