/*
 * Renders trending songs as rows, each row holding the song's artwork and a nested list of its
 * posts. ItemTrendingAdapter takes two callbacks, and onBindViewHolder passes them with the row
 * position to ViewHolder.bind. Each bind builds a fresh ItemPostAdapter, and a tapped post is
 * forwarded to onPostClick together with the whole post list of that song. A tap on the row itself
 * sends the song to onClick. While a song has no posts, a skeleton view is shown instead of the
 * nested list.
 */
package com.zendedex.spotlight.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CenterInside
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.ItemTrendingBinding
import com.zendedex.spotlight.presentation.featureddetail.DanceChallengeViewModel
import com.zendedex.spotlight.presentation.songs.Song
import com.zendedex.spotlight.videofeeds.Post

class ItemTrendingAdapter(
    private val onClick: (Song) -> Unit,
    private val onPostClick: (Post, List<Post>) -> Unit
) : ListAdapter<Song, ItemTrendingAdapter.ViewHolder>(TrentDIff()) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder.from(parent)

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // getItem comes from Java, so its result may be null; a null item is skipped and the
        // holder keeps whatever it showed before.
        getItem(position)?.let {
            holder.bind(position,it, onClick, onPostClick)
        }
    }

    /**
     * ViewHolder for Song, takes in the inflated binding; click behavior is passed to bind.
     */
    class ViewHolder(private val binding: ItemTrendingBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The callbacks default to null so bind can be called without click handling, in which
         * case taps do nothing.
         */
        fun bind(
            position: Int,
            item: Song,
            onClick: ((Song) -> Unit)? = null,
            onPostClick: ((Post, List<Post>) -> Unit)? = null
        ) {
            binding.data = item

            // Create the shared adapter for post click with song context
            val postAdapter = ItemPostAdapter(
                onClick = { post ->
                    onPostClick?.invoke(post, item.listPost)
                }
            )

            binding.adapterRecycle = postAdapter

            // The listener is replaced on every bind, so a recycled row reports its current song
            // rather than one it showed earlier.
            itemView.setOnClickListener {
                onClick?.invoke(item)
            }
            // Show/hide top separator (hide for first item, show for next items)
            binding.separatorView.visibility = if (position == 0) View.GONE else View.VISIBLE

            // The artwork is fitted inside the view with 16 px rounded corners and cross-faded in,
            // and ic_music is shown until the image arrives.
            Glide.with(itemView.context)
                .load(item?.artworkUrl ?: "")
                .transform(CenterInside(), RoundedCorners(16))
                .transition(DrawableTransitionOptions.withCrossFade())
                .placeholder(R.drawable.ic_music)
                .into(binding.userImageView)

            // Hide skeleton when real posts are loaded
            if (item?.listPost != null && item.listPost.isNotEmpty()) {
                // Each Post is wrapped as a PostItem because the nested adapter takes display
                // items, not raw posts; for example, a song with 3 posts submits 3 PostItems.
                binding.postSkeletonView.root.visibility = View.GONE

                // Submit the list to the adapter
                postAdapter.submitList(item.listPost.map { post ->
                    DanceChallengeViewModel.DisplayPostItem.PostItem(post)
                })
            } else {
                // Optionally show skeleton while no posts
                binding.postSkeletonView.root.visibility = View.VISIBLE
            }

            // Applies the binding now rather than on the next frame, so a recycled row does not
            // briefly show the previous song's data.
            binding.executePendingBindings()
        }

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding = ItemTrendingBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }
    }
}
