/*
 * Shows the video ranges as a row of checkable thumbnails with their playback durations, and
 * reports the adapter position of a tapped thumbnail. DIFF_CALLBACK keys rows by media id and
 * passes the whole new item as the change payload. The payload-aware onBindViewHolder then rebinds
 * the existing holder directly. A bind without such a payload falls through to the plain overload,
 * which reads currentList at the position.
 */
package com.fenriro.sdk.veui.ui.trimmer

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.core.data.CheckableData
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.veui.databinding.ItemCheckableThumbBinding

/**
 * A range is the same item while its media id stays; its trim, rotation or checked state are its
 * contents.
 */
private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<CheckableData<VideoRecordRange>>() {
    override fun areItemsTheSame(oldItem: CheckableData<VideoRecordRange>, newItem: CheckableData<VideoRecordRange>) =
        oldItem.data.mediaId == newItem.data.mediaId

    override fun areContentsTheSame(oldItem: CheckableData<VideoRecordRange>, newItem: CheckableData<VideoRecordRange>) =
        oldItem == newItem

    // The new item is the payload that onBindViewHolder binds in place: the holder stays (a thumbnail held for a drag is not replaced).
    override fun getChangePayload(oldItem: CheckableData<VideoRecordRange>, newItem: CheckableData<VideoRecordRange>): Any = newItem
}

internal class ThumbsAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    private val onThumbClicked: ((Int) -> Unit)
) : ListAdapter<CheckableData<VideoRecordRange>, ThumbsAdapter.VideoThumbItemViewHolder>(DIFF_CALLBACK) {
    init {
        setHasStableIds(true)
    }

    /**
     * The id hashes the media id's uuid, so it matches the identity DIFF_CALLBACK uses and stays
     * fixed while the range's trim, rotation or checked state change.
     */
    override fun getItemId(position: Int): Long = currentList[position].data.mediaId.uuid.hashCode().toLong()

    override fun onBindViewHolder(
        holder: VideoThumbItemViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The first CheckableData payload found is bound; if there is none, the base class handles
        // the bind.
        val updatedPayload = (payloads.filterIsInstance<CheckableData<VideoRecordRange>>()).firstOrNull()

        updatedPayload?.let {
            holder.onBind(it)
            return
        }

        super.onBindViewHolder(holder, position, payloads)
    }

    override fun onBindViewHolder(holder: VideoThumbItemViewHolder, position: Int) {
        holder.onBind(currentList[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): VideoThumbItemViewHolder {
        val viewBinding = ItemCheckableThumbBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return VideoThumbItemViewHolder(viewBinding)
    }

    inner class VideoThumbItemViewHolder(private val viewBinding: ItemCheckableThumbBinding) : AbstractViewHolder<CheckableData<VideoRecordRange>>(viewBinding.root) {
        override fun onBind(data: CheckableData<VideoRecordRange>) {
            viewBinding.thumbImageView.drawBorder = data.checked
            val uri = data.data
            // The text is the range's playback duration in milliseconds, formatted by
            // durationFormatter.
            viewBinding.thumbDurationView.text = durationFormatter.format(uri.providePlaybackDurationMs())
            imageLoader.loadImage(viewBinding.thumbImageView, uri.sourceUri)
            // The range's rotation angle is applied to the view, which View.rotation reads as
            // degrees clockwise.
            viewBinding.thumbImageView.rotation = uri.rotation.angle.toFloat()
            // The listener is set again on every bind and reads absoluteAdapterPosition at tap
            // time, so the reported index follows moves; it is RecyclerView.NO_POSITION (-1) if
            // the holder has no position.
            viewBinding.thumbImageView.setOneFirePerIntervalClickListener { onThumbClicked(absoluteAdapterPosition) }
        }
    }
}
