/*
 * Shows a list of music tracks, each with a cover, name, artist, play/stop icon and progress
 * indicator, and passes row clicks and adjust-button clicks to the two constructor callbacks.
 * DIFF_CALLBACK matches rows by track URL. Its change payload flags whether the playing state or
 * the download state changed. The payload overload of onBindViewHolder reads those flags to redraw
 * only the play icon or the progress view. Both partial paths end in setSelectionState, which
 * highlights a row while it is playing or downloading.
 */
package com.fenriro.sdk.veui.ui.aiclipping

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.domain.DownloadStateType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ItemAutocutMusicBinding
import com.fenriro.sdk.core.ui.R as CoreUiR
import androidx.recyclerview.widget.DiffUtil

class AiClippingMusicAdapter(
    private val onItemClicked: (AiClippingTrackState) -> Unit,
    private val onAdjustClicked: (AiClippingTrackState) -> Unit
) : ListAdapter<AiClippingTrackState, AiClippingMusicAdapter.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        /**
         * Minimum payload entries needed for the partial path; with fewer, the row goes through
         * the default binding path.
         */
        private const val SIZE_OF_PAYLOADS = 2
    }

    /**
     * Assign before rows are bound; while null, bind skips cover loading and trackCover keeps
     * whatever it showed before.
     */
    var imageLoader: ImageLoader? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = ItemAutocutMusicBinding.inflate(inflater, parent, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val currItem = getItem(position)
        holder.bind(currItem)
    }

    override fun onBindViewHolder(
        holder: ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        // The default implementation falls through to the two-argument onBindViewHolder, which
        // rebinds every view and listener of the row.
        if (payloads.size < SIZE_OF_PAYLOADS) {
            super.onBindViewHolder(holder, position, payloads)
        } else {
            // payloads[0]: playing state changed, payloads[1]: download state changed
            if (payloads[0] == true) {
                holder.bindPlayingState(getItem(position).downloadStateType, getItem(position).isPlaying)
            }
            if (payloads[1] == true) {
                holder.bindDownloadingState(getItem(position).downloadStateType, getItem(position).isPlaying)
            }
        }
    }

    inner class ViewHolder(private val binding: ItemAutocutMusicBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Both click listeners capture this item instance, so they report its state as of this
         * bind until the row is fully rebound.
         */
        fun bind(autoCutMusicTrack: AiClippingTrackState): Unit = binding.run {
            clickArea.setOnClickListener { onItemClicked(autoCutMusicTrack) }
            imageLoader?.loadImage(
                view = trackCover,
                uri = Uri.parse(autoCutMusicTrack.track.imageUrl),
                placeholderRes = null,
                errorPlaceholderRes = R.drawable.ic_recommended_sound_cover,
                isCircle = false,
                cornerRadiusPx = root.resources.getDimensionPixelSize(R.dimen.auto_cut_music_collection_image_rounding)
            )
            trackName.text = autoCutMusicTrack.track.trackName
            artistName.text = autoCutMusicTrack.track.artist
            bindPlayingState(autoCutMusicTrack.downloadStateType, autoCutMusicTrack.isPlaying)
            bindDownloadingState(autoCutMusicTrack.downloadStateType, autoCutMusicTrack.isPlaying)
            adjustSoundBtn.setOnClickListener { onAdjustClicked.invoke(autoCutMusicTrack) }
        }

        /**
         * The row turns dark while downloading or playing. The adjust button shows only while
         * playing, and isInvisible hides it without freeing its layout space.
         */
        private fun setSelectionState(downloadState: DownloadStateType,isPlaying: Boolean): Unit = binding.run {
            root.setBackgroundResource(
                if (downloadState == DownloadStateType.IN_PROGRESS || isPlaying) {
                    CoreUiR.color.backgroundDark
                } else {
                    CoreUiR.color.transparent
                }
            )
            adjustSoundBtn.isInvisible = !isPlaying
        }

        fun bindPlayingState(downloadState: DownloadStateType,isPlaying: Boolean) {
            binding.playStopView.setImageResource(if (isPlaying) CoreUiR.drawable.ic_music_library_stop else CoreUiR.drawable.ic_music_library_play)
            setSelectionState(downloadState, isPlaying)
        }

        fun bindDownloadingState(downloadState: DownloadStateType,isPlaying: Boolean) = binding.run {
            setSelectionState(downloadState, isPlaying)
            // While IN_PROGRESS, the progress indicator takes the place of the play/stop icon;
            // every other state shows the icon.
            trackProgress.isVisible = downloadState == DownloadStateType.IN_PROGRESS
            playStopView.isVisible = downloadState != DownloadStateType.IN_PROGRESS
        }
    }
}

internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AiClippingTrackState>() {
    // Identity is the track URL, so two entries with the same URL are treated as the same row.
    override fun areItemsTheSame(oldItem: AiClippingTrackState, newItem: AiClippingTrackState): Boolean =
        oldItem.track.trackUrl == newItem.track.trackUrl

    override fun areContentsTheSame(oldItem: AiClippingTrackState, newItem: AiClippingTrackState): Boolean =
        oldItem == newItem

    // Two booleans in the order the partial bind reads them: playing changed, then download
    // changed. For example, if only isPlaying flips from false to true, this gives [true, false].
    override fun getChangePayload(oldItem: AiClippingTrackState, newItem: AiClippingTrackState): Any? =
        listOf(
            oldItem.isPlaying != newItem.isPlaying,
            oldItem.downloadStateType != newItem.downloadStateType
        )
}
