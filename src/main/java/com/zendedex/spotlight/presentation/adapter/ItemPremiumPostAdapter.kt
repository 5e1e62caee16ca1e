/*
 * Shows premium Posts as clip thumbnails with an optional colored label. onCreateViewHolder uses
 * the ViewHolder.from factory, and onBindViewHolder calls bind with the adapter's onClick. A post
 * without a shortClipUrl shows a processing image on a gray background instead of loading
 * anything. The list is diffed by post id through the nested PostDIff.
 */
package com.zendedex.spotlight.presentation.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.zendedex.spotlight.R
import com.zendedex.spotlight.databinding.ItemPremiumSectionPostBinding
import com.zendedex.spotlight.videofeeds.Post

class ItemPremiumPostAdapter(
    private val onClick: ((Post) -> Unit)
) :
    androidx.recyclerview.widget.ListAdapter<Post, ItemPremiumPostAdapter.ViewHolder>(
        PostDIff()
    ) {

    class ViewHolder(private val binding: ItemPremiumSectionPostBinding) :
        RecyclerView.ViewHolder(binding.root) {

        companion object {
            fun from(parent: ViewGroup): ViewHolder {
                val layoutInflater = LayoutInflater.from(parent.context)
                val binding =
                    ItemPremiumSectionPostBinding.inflate(layoutInflater, parent, false)
                return ViewHolder(binding)
            }
        }

        fun bind(
            item: Post,
            onClick: ((Post) -> Unit)? = null
        ) {
            binding.apply {
                itemView.setOnClickListener {
                    onClick?.invoke(item)
                }

                // Clearing the Glide request first stops a load started for an earlier post on
                // this recycled view from replacing the processing image.
                if (item.shortClipUrl == null) {
                    Glide.with(postImage.context).clear(postImage)
                    val grayColor = ContextCompat.getColor(root.context, R.color.color_soft_gray)
                    postImage.setImageResource(R.drawable.processing)
                    postImage.setBackgroundColor(grayColor)
                } else {
                    // The new thumbnail crossfades in over 200 ms from the drawable the view held
                    // before.
                    Glide.with(postImage.context)
                        .load(item.shortClipUrl)
                        .transition(DrawableTransitionOptions.withCrossFade(200))
                        .into(postImage)
                    // The label is filled in only for posts that have a clip. Color.parseColor
                    // throws IllegalArgumentException if hexColor is not a color string it
                    // accepts.
                    if (item.postLabel.isValidLabel()) {
                        labelView.visibility = View.VISIBLE
                        labelTextView.setText(item.postLabel.label)
                        labelView.setCardBackgroundColor(Color.parseColor(item.postLabel.hexColor))
                    } else {
                        labelView.visibility = View.GONE
                    }
                    binding.executePendingBindings()
                }
            }
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder.from(parent)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        item?.let { holder.bind(it, onClick = onClick) }
    }

    /**
     * Rows are matched by id, so a post whose fields change keeps its row and is rebound in place.
     * areContentsTheSame compares the posts with equals to decide whether that rebind happens.
     */
    class PostDIff : DiffUtil.ItemCallback<Post>() {
        override fun areItemsTheSame(oldItem: Post, newItem: Post): Boolean =
            oldItem.id == newItem.id

        override fun areContentsTheSame(oldItem: Post, newItem: Post): Boolean =
            oldItem == newItem
    }
}
