/*
 * Shows the green screen backgrounds as a diffed list: items count as the same when their source
 * uri matches and as unchanged when they are equal. Each holder loads a thumbnail, or the fixed
 * empty icon, into a CheckableThumbView. It gives videos their formatted duration as a description
 * and shows a progress until validation is known.
 */
package com.fenriro.sdk.cameraui.ui.widget

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.cameraui.R
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.Video
import com.fenriro.sdk.core.ui.ext.layoutInflater

/**
 * Identity is the source uri, so a resource whose check state or validation changes is rebound in
 * place rather than removed and re-added.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableSimpleGalleryResource>() {
    override fun areItemsTheSame(oldItem: CheckableSimpleGalleryResource, newItem: CheckableSimpleGalleryResource) =
        oldItem.data.sourceUri == newItem.data.sourceUri

    override fun areContentsTheSame(oldItem: CheckableSimpleGalleryResource, newItem: CheckableSimpleGalleryResource) =
        oldItem == newItem
}

/**
 * The green screen backgrounds: one checkable thumb per gallery resource (the first, Empty, turns the background
 * off). A resource shows a progress until its validation result is known; a click hands the item on.
 */
internal class CheckableGalleryAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    private val onClick: (CheckableSimpleGalleryResource) -> Unit
) : ListAdapter<CheckableSimpleGalleryResource, CheckableGalleryAdapter.ThumbViewHolder>(DIFF_CALLBACK) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ThumbViewHolder(parent.context.layoutInflater.inflate(R.layout.item_simple_gallery_thumb, parent, false))

    override fun onBindViewHolder(holder: ThumbViewHolder, position: Int) = holder.bind(getItem(position))

    inner class ThumbViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        private val thumbView = view.findViewById<CheckableThumbView>(R.id.checkableThumbView)
        private val progressView = view.findViewById<View>(R.id.checkableThumbTrobber)

        fun bind(item: CheckableSimpleGalleryResource) {
            val resource = item.data
            thumbView.setResource(item)
            // Runs on every bind, including a rebind after a content change.
            thumbView.animateScale()
            val imageView = thumbView.checkableGalleryItemBinding.thumbImageView
            if (resource is Empty) {
                imageView.setImageResource(R.drawable.ic_empty_thumb)
            } else {
                imageLoader.loadThumbnail(imageView, resource.sourceUri, R.drawable.bg_empty_gallery_thumb)
            }
            // Only videos get a description; for any other resource it is reset to null, so a
            // recycled holder keeps no old duration.
            thumbView.contentDescription = (resource as? Video)?.let { durationFormatter.format(it.duration) }
            // Empty has nothing to validate, so it never shows progress; any other resource shows
            // it while validationResultType is still null.
            progressView.visibility =
                if (resource !is Empty && resource.validationResultType == null) View.VISIBLE else View.GONE
            // Set on each bind, so the listener holds the item now shown rather than one from
            // before recycling.
            itemView.setOnClickListener { onClick(item) }
        }
    }
}
