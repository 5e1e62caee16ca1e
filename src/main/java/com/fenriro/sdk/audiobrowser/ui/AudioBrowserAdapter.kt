/*
 * Shows a mixed list of track categories and tracks in a RecyclerView and turns row taps and
 * seek-bar drags into ActionCallback events. A submitted list is diffed by DIFF_CALLBACK.
 * getItemViewType then picks one of three view holders per item, and onBindViewHolder hands each
 * holder its item. Each holder stores the bound item in its view tag so that listeners set once at
 * creation act on the current item. Track rows check local files off the main thread and dim the
 * row when a file fails. That check runs in a per-holder coroutine scope that onViewRecycled
 * cancels.
 */
package com.fenriro.sdk.audiobrowser.ui

import androidx.recyclerview.widget.DiffUtil
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.SeekBar
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import com.fenriro.sdk.audiobrowser.R
import com.fenriro.sdk.audiobrowser.data.BrowserTrackData
import com.fenriro.sdk.audiobrowser.databinding.ItemCategoryBinding
import com.fenriro.sdk.audiobrowser.databinding.ItemSubcategoryBinding
import com.fenriro.sdk.audiobrowser.databinding.ItemTrackBinding
import com.fenriro.sdk.audiobrowser.domain.DurationTrackData
import com.fenriro.sdk.audiobrowser.domain.TrackSource
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.TrackDataValidationResult
import com.fenriro.sdk.core.data.TrackDataValidator
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.AbstractViewHolder
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * minTrackDurationMs is passed unchanged to the validator for every local track, and the list
 * content comes only through ListAdapter.submitList.
 */
class AudioBrowserAdapter(
    val imageLoader: ImageLoader,
    private val actionCallback: ActionCallback,
    private val durationFormatter: DurationFormatter,
    private val trackDataValidator: TrackDataValidator,
    private val minTrackDurationMs: Long
) : ListAdapter<BrowserTrackData, AbstractViewHolder<out BrowserTrackData>>(DIFF_CALLBACK) {

    /**
     * Receives every user action from the rows. A seek-bar drag arrives as
     * onStartCurrentTrackPositionChange, then any number of onCurrentTrackPositionChanged calls in
     * milliseconds, then onStopCurrentTrackPositionChange.
     */
    interface ActionCallback {
        fun onOpenCategory(data: BrowserTrackData.Category)
        fun onTrackSelected(data: BrowserTrackData.Track)
        fun onTogglePlayback(data: BrowserTrackData.Track)
        fun onStartDownloading(data: BrowserTrackData.Track)
        fun onCancelDownloading(data: BrowserTrackData.Track)
        fun onStartCurrentTrackPositionChange()
        fun onStopCurrentTrackPositionChange()
        fun onCurrentTrackPositionChanged(positionMs: Long)
    }

    init {
        // Stable ids come from getItemId, so RecyclerView can match rows across list updates by id
        // as well as by position.
        setHasStableIds(true)
    }

    override fun getItemViewType(position: Int): Int {
        return when (val data = currentList[position]) {
            is BrowserTrackData.Category -> {
                // A category with subcategories gets the category layout and one without gets the
                // subcategory layout; both holders bind the same fields.
                when (data.trackCategory.hasSubCategories) {
                    true -> VIEW_TYPE_CATEGORY
                    else -> VIEW_TYPE_SUB_CATEGORY
                }
            }

            is BrowserTrackData.Track -> VIEW_TYPE_TRACK
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): AbstractViewHolder<BrowserTrackData> {
        val viewHolder: AbstractViewHolder<*> = when (viewType) {
            VIEW_TYPE_TRACK -> TrackViewHolder(
                ItemTrackBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            VIEW_TYPE_SUB_CATEGORY -> SubcategoryViewHolder(
                ItemSubcategoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            VIEW_TYPE_CATEGORY -> CategoryViewHolder(
                ItemCategoryBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> throw IllegalArgumentException("Unknown viewType")
        }
        // The cast lets onBindViewHolder pass any item. It works only while getItemViewType sends
        // Category items to category holders and Track items to TrackViewHolder; a wrong mapping
        // fails with ClassCastException inside onBind, not here.
        @Suppress("UNCHECKED_CAST")
        return viewHolder as AbstractViewHolder<BrowserTrackData>
    }

    override fun onBindViewHolder(
        holder: AbstractViewHolder<out BrowserTrackData>,
        position: Int
    ) {
        // Reads the same currentList that getItemViewType used, so the item matches the holder
        // type chosen for this position.
        val data = currentList[position]
        (holder as AbstractViewHolder<BrowserTrackData>).onBind(data)
    }

    override fun onViewRecycled(holder: AbstractViewHolder<out BrowserTrackData>) {
        // Only track holders own a coroutine scope, and cancelling it stops a validation result
        // for an earlier item from reaching a reused row.
        super.onViewRecycled(holder)
        (holder as? TrackViewHolder)?.onViewRecycled()
    }

    override fun getItemId(position: Int): Long {
        // Two different items with equal hash codes get the same id, and the id changes whenever
        // the item's hashCode changes.
        return currentList[position].hashCode().toLong()
    }

    inner class SubcategoryViewHolder(
        val binding: ItemSubcategoryBinding
    ) : AbstractViewHolder<BrowserTrackData.Category>(binding.root) {
        override fun onBind(data: BrowserTrackData.Category) {
            // The init listener reads this tag on each click, so a reused holder acts on the item
            // bound last rather than the one present at creation.
            containerView.tag = data
            imageLoader.loadImage(
                binding.categoryImageView,
                data.trackCategory.imageUri,
                R.drawable.ic_category_placeholder
            )
            binding.categoryName.text = data.trackCategory.title
        }

        init {
            // Registered once per holder; the item is resolved from the tag at click time, and a
            // click with no Category tag does nothing.
            containerView.setOneFirePerIntervalClickListener {
                val item = containerView.tag as? BrowserTrackData.Category ?: return@setOneFirePerIntervalClickListener
                actionCallback.onOpenCategory(item)
            }
        }
    }

    inner class CategoryViewHolder(
        val binding: ItemCategoryBinding
    ) : AbstractViewHolder<BrowserTrackData.Category>(binding.root) {
        override fun onBind(data: BrowserTrackData.Category) {
            containerView.tag = data
            imageLoader.loadImage(
                binding.categoryImageView,
                data.trackCategory.imageUri,
                R.drawable.ic_category_placeholder
            )
            binding.categoryName.text = data.trackCategory.title
        }

        init {
            containerView.setOneFirePerIntervalClickListener {
                val item = containerView.tag as? BrowserTrackData.Category ?: return@setOneFirePerIntervalClickListener
                actionCallback.onOpenCategory(item)
            }
        }
    }

    inner class TrackViewHolder(
        val binding: ItemTrackBinding
    ) : AbstractViewHolder<BrowserTrackData.Track>(binding.root) {

        // scope of the running track validation, cancelled on rebind or recycle
        private var trackValidationScope: CoroutineScope? = null

        init {
            setListeners()
        }

        override fun onBind(data: BrowserTrackData.Track) {
            containerView.isActivated = data.isPlaying
            binding.trackSeekBar.isVisible = data.isPlaying
            // The max is in milliseconds, the same unit updatePlayingProgress and the seek
            // callback use. A 180000 ms track gives positions 0 to 180000.
            binding.trackSeekBar.max = data.durationTrackData.durationMs.toInt()
            setTrackDataSource(data)
            // Starting from the valid look clears an error state left by a previous item. It must
            // come before changeDownloadingState, because both set trackUseBtn visibility and the
            // downloading state has to win.
            changeValidState(true)
            changeActiveState(data.isPlaying)
            changeDownloadingState(data.isDownloading)
            // Playing and downloading tracks skip the check and keep the valid look; only idle
            // rows are validated.
            if (!data.isDownloading) {
                if (!data.isPlaying) {
                    performTrackValidation(data.durationTrackData)
                }
            }
        }

        fun onViewRecycled() {
            trackValidationScope?.cancel()
            trackValidationScope = null
        }

        /**
         * The progress uses the millisecond scale set as max in onBind.
         */
        fun updatePlayingProgress(currentProgressMs: Long) {
            binding.trackSeekBar.progress = currentProgressMs.toInt()
        }

        private fun changeActiveState(isPlaying: Boolean) {
            containerView.isActivated = isPlaying
            binding.trackSeekBar.isVisible = isPlaying
        }

        private fun setTrackDataSource(trackData: BrowserTrackData.Track) {
            containerView.tag = trackData
            binding.trackUseBtn.tag = trackData.durationTrackData
            binding.trackName.text = trackData.durationTrackData.title
            binding.trackDuration.text = durationFormatter.format(trackData.durationTrackData.durationMs)
        }

        private fun changeDownloadingState(isDownloading: Boolean) {
            // While downloading, the use button gives way to the cancel button and the animation.
            binding.trackUseBtn.isVisible = isDownloading.not()
            binding.trackDownloadingCancelButton.isVisible = isDownloading
            binding.trackDownloadingAnimationView.isVisible = isDownloading
        }

        private fun performTrackValidation(
            trackData: DurationTrackData
        ) {
            // The old scope is cancelled first so that an earlier, slower check cannot overwrite
            // the result for this item.
            trackValidationScope?.cancel()
            // The coroutine starts on Main, moves only the validator call to IO, and returns to
            // Main to change the views.
            trackValidationScope = CoroutineScope(Dispatchers.Main)

            trackValidationScope?.launch {
                val isValid = withContext(Dispatchers.IO) {
                    // Remote tracks count as valid without a check. A local track is valid only
                    // when validateByUri returns ACCEPTABLE for minTrackDurationMs.
                    if (trackData.source == TrackSource.LOCAL) {
                        val validationResult = trackDataValidator.validateByUri(
                            trackData.uri, minTrackDurationMs
                        )
                        validationResult == TrackDataValidationResult.ACCEPTABLE
                    } else {
                        true
                    }
                }
                changeValidState(isValid)
            }
        }

        /**
         * An invalid row hides the duration and the use button, shows the error icon and drops to
         * 0.4 alpha; a valid row is the reverse at full alpha.
         */
        private fun changeValidState(isValid: Boolean) {
            binding.trackDuration.isVisible = isValid
            binding.trackErrorImage.isVisible = isValid.not()
            binding.trackUseBtn.isVisible = isValid
            binding.trackItemParentView.alpha = if (isValid) VALID_TRACK_ALPHA else INVALID_TRACK_ALPHA
        }

        private fun setListeners() {
            binding.trackUseBtn.setOneFirePerIntervalClickListener {
                val item =
                    containerView.tag as? BrowserTrackData.Track ?: return@setOneFirePerIntervalClickListener
                // A local track is selected at once, while a remote one must be downloaded first.
                when (item.durationTrackData.source) {
                    TrackSource.LOCAL -> actionCallback.onTrackSelected(item)
                    TrackSource.REMOTE -> actionCallback.onStartDownloading(item)
                }
            }
            // Tapping anywhere else on the row toggles playback of the tagged track.
            containerView.setOneFirePerIntervalClickListener {
                val item =
                    containerView.tag as? BrowserTrackData.Track ?: return@setOneFirePerIntervalClickListener
                actionCallback.onTogglePlayback(item)
            }
            binding.trackSeekBar.setOnSeekBarChangeListener(
                object : SeekBar.OnSeekBarChangeListener {
                    override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                        // Only user drags are forwarded, so progress set by updatePlayingProgress
                        // does not come back as a seek request.
                        if (fromUser) actionCallback.onCurrentTrackPositionChanged(progress.toLong())
                    }

                    override fun onStartTrackingTouch(seekBar: SeekBar) {
                        actionCallback.onStartCurrentTrackPositionChange()
                    }

                    override fun onStopTrackingTouch(seekBar: SeekBar) {
                        actionCallback.onStopCurrentTrackPositionChange()
                    }
                })
            // Cancel reads the same tag, so it targets the track whose download this row shows.
            binding.trackDownloadingCancelButton.setOneFirePerIntervalClickListener {
                val item =
                    containerView.tag as? BrowserTrackData.Track ?: return@setOneFirePerIntervalClickListener
                actionCallback.onCancelDownloading(item)
            }
        }
    }

    companion object {
        /**
         * These values are only compared with each other in getItemViewType and
         * onCreateViewHolder; any other value makes onCreateViewHolder throw.
         */
        private const val VIEW_TYPE_TRACK = 1
        private const val VIEW_TYPE_CATEGORY = 2
        private const val VIEW_TYPE_SUB_CATEGORY = 3

        private const val VALID_TRACK_ALPHA = 1.0f
        private const val INVALID_TRACK_ALPHA = 0.4f
    }
}

/**
 * Rows are matched by id within the same subtype, and a category never matches a track. A track
 * whose id stays the same while isPlaying changes counts as the same item with new contents, so
 * its row is rebound in place.
 */
internal val DIFF_CALLBACK = object : DiffUtil.ItemCallback<BrowserTrackData>() {

    override fun areItemsTheSame(oldItem: BrowserTrackData, newItem: BrowserTrackData): Boolean {
        return when {
            oldItem is BrowserTrackData.Category && newItem is BrowserTrackData.Category -> {
                oldItem.trackCategory.id == newItem.trackCategory.id
            }
            oldItem is BrowserTrackData.Track && newItem is BrowserTrackData.Track -> {
                oldItem.durationTrackData.id == newItem.durationTrackData.id
            }
            else -> false
        }
    }

    // Relies on BrowserTrackData equality, so any field that equals compares causes a rebind when
    // it changes.
    override fun areContentsTheSame(
        oldItem: BrowserTrackData,
        newItem: BrowserTrackData
    ): Boolean = oldItem == newItem
}
