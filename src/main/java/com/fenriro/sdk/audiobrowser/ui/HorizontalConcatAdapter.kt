/*
 * Wraps a PlaylistAdapter in a single outer row holding a nested horizontal RecyclerView, and
 * keeps that list's scroll position across recycling. When the outer row is recycled, the layout
 * manager's state is saved into state. The next bind reattaches the adapter and restores that
 * state, so the nested list reopens where it was scrolled. The view type comes from the
 * constructor's layout resource id.
 */
package com.fenriro.sdk.audiobrowser.ui

import android.content.Context
import android.os.Parcelable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.databinding.ItemConcatRecyclerBinding

class HorizontalConcatAdapter(
    context: Context,
    private val playlistAdapter: PlaylistAdapter,
    @param:LayoutRes private val viewType: Int,
) : RecyclerView.Adapter<HorizontalConcatAdapter.ConcatViewHolder>() {

    /**
     * One layout manager is created per adapter and handed to the nested recycler, so saving in
     * onViewRecycled and restoring in bind act on the same instance.
     */
    private val recyclerLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    /**
     * Public, so callers can read or preset the saved position. While it is null, bind restores
     * nothing.
     */
    var state: Parcelable? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ConcatViewHolder {
        val binding = ItemConcatRecyclerBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        binding.concatRecycler.layoutManager = recyclerLayoutManager
        val decorator = StartScreenPlaylistItemDecorator(
            parent.resources.getDimensionPixelSize(R.dimen.soundstripe_playlist_side_margin),
        )
        binding.concatRecycler.addItemDecoration(decorator)
        return ConcatViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ConcatViewHolder, position: Int) {
        holder.bind(playlistAdapter)
    }

    override fun onViewRecycled(holder: ConcatViewHolder) {
        super.onViewRecycled(holder)
        state = recyclerLayoutManager.onSaveInstanceState()
    }

    override fun getItemCount(): Int = 1

    override fun getItemViewType(position: Int): Int {
        return viewType
    }

    inner class ConcatViewHolder(private val binding: ItemConcatRecyclerBinding) :
        ConcatHolder<PlaylistAdapter>(binding.root) {
        override fun bind(adapter: PlaylistAdapter) {
            binding.concatRecycler.adapter = adapter
            state?.let { binding.concatRecycler.layoutManager?.onRestoreInstanceState(it) }
        }
    }
}
