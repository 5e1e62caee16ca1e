/*
 * Shows a paginated list of Post items as grid cells, each with a thumbnail and an optional view
 * count. Tapping a cell posts a post-click event carrying that Post on the shared RxBus.
 * onCreateViewHolder inflates the grid item layout, and onBindViewHolder reads the item from
 * getData() by position. It then passes the clip URL and count to the ViewHolder, which decides
 * the label's visibility and how the image is loaded.
 */
package com.zendedex.spotlight.presentation.discover.top

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.zendedex.spotlight.R
import com.zendedex.spotlight.bus.BusEvent
import com.zendedex.spotlight.bus.EventIds
import com.zendedex.spotlight.bus.RxBus
import com.zendedex.spotlight.pagination.PaginatedRecyclerViewAdapter
import com.zendedex.spotlight.utils.extensions.getReadableCount
import com.zendedex.spotlight.videofeeds.Post

class PostsAdapter(val context: Context) : PaginatedRecyclerViewAdapter<Post, PostsAdapter.ViewHolder>() {

    /**
     * The inflater is created once from the adapter's context; onCreateViewHolder's !! would throw
     * if it were ever null.
     */
    private var mInflater: LayoutInflater? = LayoutInflater.from(context)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        return ViewHolder(
            mInflater?.inflate(R.layout.post_grid_item, parent, false)!!
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getData()[position]

        holder.setPostImage(context, item.shortClipUrl, item.viewCount)

        // The listener is replaced on every bind, so a recycled cell always posts the Post bound
        // to it now, not an earlier one.
        holder.itemView.setOnClickListener {
            RxBus.getInstance().post(BusEvent(EventIds.EVENT_POST_CLICK, item))
        }
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mPostImage = itemView.findViewById<ImageView>(R.id.post_image)
        private val viewCountTextView = itemView.findViewById<TextView>(R.id.viewCountTextView)

        fun setPostImage(context: Context, postImageUrl: String?, viewCount: Long?) {
            // A null count hides the label with GONE so it takes no space; otherwise the count is
            // formatted by getReadableCount behind a play triangle.
            viewCount?.let {
                viewCountTextView.visibility = View.VISIBLE
                viewCountTextView.text = "\u25b7 ${it.getReadableCount()}"
            } ?: kotlin.run {
                viewCountTextView.visibility = View.GONE
            }

            // With no URL, clearing Glide first cancels any load still pending for this recycled
            // view, so an old thumbnail cannot replace the placeholder.
            if (postImageUrl == null) {
                Glide.with(mPostImage.context).clear(mPostImage)
                val background = ContextCompat.getColor(context, R.color.color_soft_gray)

                mPostImage.setImageResource(R.drawable.processing)
                mPostImage.setBackgroundColor(background)
            } else {
                Glide.with(mPostImage.context)
                    .load(postImageUrl)
                    .into(mPostImage)
            }
        }
    }
}
