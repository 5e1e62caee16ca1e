/*
 * Lists audio tracks as rows with a cover, title, playback progress and accept, cancel and
 * bookmark buttons, optionally followed by one load-more row. ListAdapter diffs submitted
 * TrackState lists with DIFF_CALLBACK. When isPlaying changes, a payload routes the row to a light
 * rebind that animates the buttons; other changes rebind the whole row. Taps go back through
 * TrackCallback with the TrackState bound at that moment, and the load-more row reflects
 * placeholderState. getItemCount and getItemViewType both depend on showLoadMoreButton and on the
 * list being non-empty, so the flag must stay consistent with what RecyclerView was last notified
 * of.
 */
package com.fenriro.sdk.audiobrowser.ui.musiclibrary

import android.animation.ValueAnimator
import android.annotation.SuppressLint
import android.net.Uri
import android.os.SystemClock
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.Px
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.fenriro.sdk.audiobrowser.databinding.ItemMusicLibraryLoadMoreBinding
import com.fenriro.sdk.audiobrowser.databinding.ItemMusicLibraryTrackBinding
import com.fenriro.sdk.audiobrowser.domain.AudioContent
import com.fenriro.sdk.audiobrowser.ext.buildScaledPreviewUri
import com.fenriro.sdk.audiobrowser.ui.AudioContentLoadingStatus
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.R
import com.fenriro.sdk.core.ui.ext.isRTL
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener

/**
 * Length of the button slide that setTranslations runs.
 */
private const val ANIMATION_DURATION = 300L

/**
 * Rows are matched by source id and counted as unchanged only when the old and new states are
 * equal.
 */
internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<AudioContent.TrackState>() {
    override fun areItemsTheSame(oldItem: AudioContent.TrackState, newItem: AudioContent.TrackState) =
        oldItem.source.id == newItem.source.id

    override fun areContentsTheSame(oldItem: AudioContent.TrackState, newItem: AudioContent.TrackState) =
        oldItem == newItem

    // A non-null payload makes onBindViewHolder take the onBindPlayingState path, even if other
    // fields changed as well. A null payload means a full rebind.
    override fun getChangePayload(oldItem: AudioContent.TrackState, newItem: AudioContent.TrackState): Any? =
        when {
            oldItem.isPlaying != newItem.isPlaying -> true
            else -> null
        }
}

internal class TracksAdapter(
    private val imageLoader: ImageLoader,
    private val defaultBgResource: Int,
    private val trackCallback: TrackCallback,
    private val durationFormatter: DurationFormatter,
    supportsFavorite: Boolean,
    showLoadMoreButton: Boolean = false,
    private val useGridLayoutManager: Boolean = false,
    private val useBrandedColors: Boolean = true,
    private val onLoadMore: () -> Unit = {},
    private val onListUpdated: () -> Unit = {}
) : ListAdapter<AudioContent.TrackState, RecyclerView.ViewHolder>(DIFF_CALLBACK) {

    companion object {
        private const val TAG = "ABV2TracksAdapter"
        private const val COVER_SIZE = 128
        private const val VIEW_TYPE_TRACK = 0
        private const val VIEW_TYPE_LOAD_MORE = 1
        /**
         * Passed to the image loader only for remote covers; file covers get no timeout.
         */
        private const val LOADING_COVER_TIMEOUT_MS = 8_000
    }

    // Each method receives the TrackState that was bound when the listener was set, not a fresh
    // copy from the list.
    interface TrackCallback {
        fun onTrackSelected(data: AudioContent.TrackState)
        fun onTrackCanceled(data: AudioContent.TrackState)
        fun onTogglePlayback(data: AudioContent.TrackState)
        fun onBookmarkTap(data: AudioContent.TrackState)
    }

    // Changing this does not notify RecyclerView; only rows bound afterwards show or hide the
    // bookmark.
    var supportsFavorite: Boolean = supportsFavorite

    private var showLoadMoreButton: Boolean = showLoadMoreButton

    // This changes getItemCount without notifying RecyclerView, so the caller has to trigger a
    // refresh for the row to appear or disappear.
    fun showLoadMoreButton(show: Boolean) {
        showLoadMoreButton = show
    }

    // The notification is only scheduled. The rebind runs in a later layout pass, after field has
    // been assigned, so ReposLoadStateViewHolder.bind sees the new state.
    var placeholderState: AudioContentLoadingStatus = AudioContentLoadingStatus.Idle
        set(loadState) {
            // The notification refers to position currentList.size, the slot after the last track
            // where the load-more row sits. That row exists whenever getItemCount adds it,
            // whatever the state, so a state change only rebinds it; without the row there is
            // nothing to notify.
            if (field != loadState) {
                if (showLoadMoreButton && currentList.isNotEmpty()) notifyItemChanged(currentList.size, true)
                field = loadState
            }
        }

    // With the flag on, only the last position is the load-more row. For 5 tracks itemCount is 6:
    // positions 0–4 are tracks and 5 is load-more.
    override fun getItemViewType(position: Int): Int {
        return if (showLoadMoreButton) {
            if (position < itemCount - 1) {
                VIEW_TYPE_TRACK
            } else {
                VIEW_TYPE_LOAD_MORE
            }
        } else {
            VIEW_TYPE_TRACK
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // The non-branded colours and icons are applied once at inflation, so a recycled holder
        // keeps them for the adapter's lifetime.
        return if (viewType == VIEW_TYPE_TRACK) {
            ItemMusicLibraryTrackBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).apply {
                if (!useBrandedColors) {
                    trackProgress.trackColor = parent.resources.getColor(R.color.white50)
                    trackProgress.setIndicatorColor(parent.resources.getColor(R.color.white))
                    trackAccept.setImageDrawable(
                        parent.resources.getDrawable(com.fenriro.sdk.audiobrowser.R.drawable.ic_soundstripe_accept)
                    )
                    trackCancel.setImageDrawable(
                        parent.resources.getDrawable(com.fenriro.sdk.audiobrowser.R.drawable.ic_soundstripe_cancel_download)
                    )
                }
            }.let { binding ->
                TrackViewHolder(binding)
            }
        } else {
            ItemMusicLibraryLoadMoreBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            ).apply {
                if (!useBrandedColors) {
                    loadMore.setTextColor(parent.resources.getColor(com.fenriro.sdk.audiobrowser.R.color.soundstripeDark))
                    progressBar.setIndicatorColor(parent.resources.getColor(com.fenriro.sdk.audiobrowser.R.color.soundstripeDark))
                }
            }.let { binding ->
                ReposLoadStateViewHolder(binding, onLoadMore)
            }
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (useGridLayoutManager) {
            (holder.itemView.layoutParams as StaggeredGridLayoutManager.LayoutParams).isFullSpan =
                true
        }
        when (holder) {
            is TrackViewHolder -> {
                // Safe to index here because track holders only sit at positions below
                // currentList.size.
                val state = currentList[position]
                // Empty payloads mean a full bind. A non-empty payload from getChangePayload
                // updates only the playing state. The load-more holder ignores payloads.
                if (payloads.isEmpty()) {
                    holder.onBind(state)
                } else {
                    holder.onBindPlayingState(state)
                }
            }
            is ReposLoadStateViewHolder -> {
                holder.bind(placeholderState)
            }
        }
    }

    // Binding is done in the overload with payloads
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    }

    override fun getItemCount(): Int {
        return if (showLoadMoreButton) {
            // With the flag on but no tracks, the count stays 0, so no load-more row appears on
            // its own.
            if (currentList.isNotEmpty()) {
                currentList.size + 1
            } else {
                currentList.size
            }
        } else {
            currentList.size
        }
    }

    override fun onCurrentListChanged(
        previousList: List<AudioContent.TrackState>,
        currentList: List<AudioContent.TrackState>
    ) {
        super.onCurrentListChanged(previousList, currentList)
        // This runs after each submitted list is committed, once the diff has been dispatched.
        onListUpdated()
    }

    // Declared inner so it can read the adapter's supportsFavorite, durationFormatter,
    // trackCallback and cover loading.
    inner class TrackViewHolder(
        private val binding: ItemMusicLibraryTrackBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        fun onBind(data: AudioContent.TrackState) {
            val start = SystemClock.elapsedRealtime()
            val resources = binding.root.resources

            binding.trackBookmark.visibility = if (supportsFavorite) VISIBLE else GONE

            // Used as alpha. It drops to 0.5 when a validation result exists and is not
            // ACCEPTABLE, dimming the title, subtitle and cover. A null result counts as
            // acceptable.
            var translationCoef = 1f

            with(data.source) {
                if (validationResult != null && this.validationResult != TrackDataValidationResult.ACCEPTABLE) {
                    binding.warningImageView.visibility = VISIBLE
                    translationCoef = 0.5f
                } else {
                    binding.warningImageView.visibility = GONE
                }

                binding.title.text = title
                binding.title.alpha = translationCoef
                binding.subtitle.text = subtitle
                binding.subtitle.alpha = translationCoef
                binding.trackLength.text = durationFormatter.format(durationMs)
                binding.trackCover.alpha = translationCoef
                // Picks a remote URL first, then a local file, then the placeholder.
                loadTrackCover(
                    binding.trackCover,
                    imageUrl, uri,
                    binding.root.resources.getDimensionPixelSize(
                        com.fenriro.sdk.audiobrowser.R.dimen.music_library_track_image_rounding
                    )
                )
                binding.trackBookmark.isSelected = isFavorite
            }

            // Horizontal offsets are mirrored in right-to-left layouts.
            val translationValue = (if (binding.trackRootView.isRTL()) {
                -1f
            } else {
                1f
            })
            // A full bind places the bookmark and buttons at the end offset directly, without
            // animation. Both values come from the same end dimension.
            if (data.isPlaying) {
                setPlaying()
                val cancelTranslation =
                    resources.getDimension(com.fenriro.sdk.audiobrowser.R.dimen.music_library_accept_end_translation) * translationValue
                val acceptTranslation =
                    resources.getDimension(com.fenriro.sdk.audiobrowser.R.dimen.music_library_accept_end_translation) * translationValue
                binding.trackBookmark.translationX = cancelTranslation
                binding.buttonsContainer.translationX = acceptTranslation

                // While downloading, cancel and the download progress replace the accept button.
                if (data.isDownloading) {
                    binding.trackAccept.visibility = GONE
                    binding.trackCancel.visibility = VISIBLE
                    binding.downloadProgress.visibility = VISIBLE
                } else {
                    binding.trackAccept.visibility = VISIBLE
                    binding.trackCancel.visibility = GONE
                    binding.downloadProgress.visibility = GONE
                }
            } else {
                // stop() restores accept and hides cancel and download progress, so a stopped row
                // never shows download controls.
                stop()
                binding.trackBookmark.translationX =
                    resources.getDimension(com.fenriro.sdk.audiobrowser.R.dimen.music_library_accept_start_translation)
                binding.buttonsContainer.translationX =
                    resources.getDimension(com.fenriro.sdk.audiobrowser.R.dimen.music_library_accept_start_translation)
            }

            // Listeners are set again on every bind because they capture this TrackState and
            // holders are recycled.
            setListeners(binding, data)

            val bindTime = SystemClock.elapsedRealtime() - start

            SdkLogger.debugInternal(TAG, "Bind track [${data.source.id}] time = $bindTime ms")
        }

        /**
         * Animates the bookmark and buttons from the start to the end offset when playback begins,
         * and back when it stops, over ANIMATION_DURATION. Listeners are refreshed so taps carry
         * the new state.
         */
        fun onBindPlayingState(data: AudioContent.TrackState) {
            val resources = binding.root.resources
            if (data.isPlaying) {
                setPlaying()
                setTranslations(
                    resources.getDimension(com.fenriro.sdk.audiobrowser.R.dimen.music_library_accept_start_translation),
                    resources.getDimension(com.fenriro.sdk.audiobrowser.R.dimen.music_library_accept_end_translation)
                )
            } else {
                stop()
                setTranslations(
                    resources.getDimension(com.fenriro.sdk.audiobrowser.R.dimen.music_library_accept_end_translation),
                    resources.getDimension(com.fenriro.sdk.audiobrowser.R.dimen.music_library_accept_start_translation)
                )
            }

            setListeners(binding, data)
        }

        /**
         * Only the progress indicator changes; the rest of the row keeps its bound state.
         */
        fun updatePlayingProgress(progress: Int) {
            SdkLogger.debugInternal(TAG, "updatePlayingProgress = $progress")
            binding.trackProgress.setProgress(progress)
        }

        private fun setPlaying() {
            binding.background.setBackgroundColor(
                binding.root.resources.getColor(com.fenriro.sdk.audiobrowser.R.color.musicLibraryTrackBackgroundGray)
            )
            binding.trackProgress.show()
            binding.playStopView.setImageResource(R.drawable.ic_music_library_stop)
        }

        private fun stop() {
            binding.background.setBackgroundColor(
                binding.root.resources.getColor(com.fenriro.sdk.audiobrowser.R.color.musicLibraryTrackBackgroundWhite)
            )
            // Progress is zeroed before hiding, so the next playback starts the indicator from 0.
            binding.trackProgress.setProgress(0)
            binding.trackProgress.hide()
            binding.playStopView.setImageResource(R.drawable.ic_music_library_play)
            binding.trackAccept.visibility = VISIBLE
            binding.trackCancel.visibility = GONE
            binding.downloadProgress.visibility = GONE
        }

        /**
         * The direction is read once, before the animation starts. Each frame applies the same
         * signed value to both views, so going from 0 to 40 px in right-to-left ends at −40.
         */
        private fun setTranslations(start: Float, end: Float) {
            val isRTL = itemView.isRTL()
            ValueAnimator.ofFloat(start, end).apply {
                duration = ANIMATION_DURATION
                addUpdateListener { anim ->
                    val translation = anim.animatedValue as Float
                    binding.trackBookmark.translationX = translation * if (isRTL) -1 else 1
                    binding.buttonsContainer.translationX = translation * if (isRTL) -1 else 1
                }
            }.start()
        }
    }

    private fun loadTrackCover(
        imageView: ImageView,
        imageUrl: String?,
        fileUri: Uri?,
        @Px rounding: Int
    ) {
        // Remote covers are requested scaled to COVER_SIZE. Uri.EMPTY is treated like a missing
        // file, so the placeholder is shown.
        if (!imageUrl.isNullOrEmpty()) {
            val scaledImageUrl = imageUrl.buildScaledPreviewUri(COVER_SIZE)
            imageLoader.loadImage(
                imageView,
                uri = scaledImageUrl,
                placeholderRes = defaultBgResource,
                cornerRadiusPx = rounding,
                timeoutMs = LOADING_COVER_TIMEOUT_MS
            )
        } else if (fileUri != null && fileUri != Uri.EMPTY) {
            imageLoader.loadFileImage(
                imageView,
                fileUri,
                placeholderRes = defaultBgResource,
                cornerRadiusPx = rounding
            )
        } else {
            imageView.setImageResource(defaultBgResource)
        }
    }

    // Clicks are throttled by setOneFirePerIntervalClickListener, and each callback reports the
    // state passed in here.
    private fun setListeners(binding: ItemMusicLibraryTrackBinding, data: AudioContent.TrackState) {
        binding.trackTapArea.setOneFirePerIntervalClickListener { trackCallback.onTogglePlayback(data) }
        binding.trackAccept.setOneFirePerIntervalClickListener { trackCallback.onTrackSelected(data) }
        binding.trackCancel.setOneFirePerIntervalClickListener { trackCallback.onTrackCanceled(data) }
        binding.trackBookmark.setOneFirePerIntervalClickListener { trackCallback.onBookmarkTap(data) }
    }


    inner class ReposLoadStateViewHolder(
        val binding: ItemMusicLibraryLoadMoreBinding,
        onLoadMore: () -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        init {
            // The load-more callback is wired once when the holder is created, not on each bind.
            binding.loadMore.setOneFirePerIntervalClickListener { onLoadMore() }
        }

        /**
         * Only More shows the button and only InProgress shows the spinner. Idle, Empty and First
         * hide both.
         */
        fun bind(item: AudioContentLoadingStatus) {
            when (item) {
                AudioContentLoadingStatus.More -> {
                    binding.loadMore.visibility = View.VISIBLE
                    binding.progressBar.visibility = View.GONE
                }
                AudioContentLoadingStatus.InProgress -> {
                    binding.loadMore.visibility = View.GONE
                    binding.progressBar.visibility = View.VISIBLE
                }
                AudioContentLoadingStatus.Idle,
                AudioContentLoadingStatus.Empty -> {
                    binding.loadMore.visibility = View.GONE
                    binding.progressBar.visibility = View.GONE
                }
                AudioContentLoadingStatus.First -> {
                    binding.loadMore.visibility = View.GONE
                    binding.progressBar.visibility = View.GONE
                }
            }
        }
    }
}
