/*
 * Shows gallery thumbnails for images, videos and a camera entry in a RecyclerView list, each with
 * a selection radio button that can carry a serial label. Items arrive through the ListAdapter's
 * submitted list, while updateSelection keeps a separate selection list and notifies only the
 * affected positions with a payload. The inner holders read that selection list and the
 * serialNumberVisible flag directly, so both must be updated before any notify call runs. A
 * GalleryResource payload replaces a holder's item and redraws only its validation state, without
 * a full bind.
 */
package com.fenriro.sdk.gallery.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.fenriro.sdk.core.data.DurationFormatter
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.domain.ImageLoader
import com.fenriro.sdk.core.ui.ext.animate
import com.fenriro.sdk.core.ui.ext.setOneFirePerIntervalClickListener
import com.fenriro.sdk.core.ui.ext.yShiftAnimator
import com.fenriro.sdk.gallery.R
import com.fenriro.sdk.gallery.data.CameraGalleryResource
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource
import com.fenriro.sdk.gallery.databinding.ItemGalleryThumbnailBinding

internal class GalleryAdapter(
    private val imageLoader: ImageLoader,
    private val durationFormatter: DurationFormatter,
    private val supportsMultipleChoiceMode: Boolean,
    private val clickCallback: (resource: GalleryResource) -> Unit,
    private val longClickCallback: (view : View, resource: GalleryResource) -> Unit
) : ListAdapter<GalleryResource, GalleryAdapter.ViewHolder>(DIFF_CALLBACK)  {
    companion object{
        // Payload that makes a holder refresh only its selection state
        private const val SELECTION_CHANGED_MARKER = 1
    }
    /**
     * Read on each full bind and on each VALID_FILE display; assigning it does not refresh bound
     * holders, so callers must also call setSerialNumberVisibility or trigger a rebind.
     */
    var serialNumberVisible = false
    private val selection = mutableListOf<SelectedGalleryResource>()

    init {
        setHasStableIds(true)
    }

    /**
     * Folds the thumb UUID into a stable id by XOR-ing its two halves, for example most 0x1 and
     * least 0x2 give 3; a null item gives -1.
     */
    override fun getItemId(position: Int): Long = getItem(position)?.let { it.provideThumbId().uuid.let { uuid -> uuid.leastSignificantBits xor uuid.mostSignificantBits } } ?: -1

    val hasSelection: Boolean
        get() = selection.isNotEmpty()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder = ViewHolder(
        binding = ItemGalleryThumbnailBinding.inflate(LayoutInflater.from(parent.context), parent, false),
        supportsMultipleChoiceMode = supportsMultipleChoiceMode,
        onItemClicked = clickCallback,
        onItemLongClicked = longClickCallback
    )

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position) ?: return

        holder.bind(item)
        // Applies the current visibility without animation, so recycled holders never replay a
        // fade.
        holder.setSerialNumberVisibility(serialNumberVisible, true)
    }

    /**
     * Any payload that is neither the marker nor a GalleryResource is ignored, and an empty
     * payload list falls back to a full bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (!payloads.isNullOrEmpty()) {
            for (payload in payloads) {
                when {
                    payload == SELECTION_CHANGED_MARKER -> {
                        holder.updateSelected()
                    }
                    payload is GalleryResource -> {
                        holder.displayValidationState(payload)
                    }
                }
            }
        } else {
            onBindViewHolder(holder, position)
        }
    }

    /**
     * Example: old selection A,B and new selection B,C give previouslySelectedItems [A], so A, B
     * and C are notified; B is included because its serial may have changed.
     */
    fun updateSelection(selectedItems: List<SelectedGalleryResource>) {
        // Computed before clear(), since the old entries are lost afterwards.
        val previouslySelectedItems = selection.filter { !selectedItems.contains(it) }

        selection.clear()
        selection.addAll(selectedItems)

        // Positions are keyed by the source URI string; with duplicate URIs toMap keeps the last
        // index, and selected items missing from currentList get no notify.
        val items = currentList.mapIndexed { index, galleryResource -> galleryResource.sourceUri.toString() to index }.toMap()

        (previouslySelectedItems + selectedItems).forEach { resource ->
            items[resource.resource.sourceUri.toString()]?.let { position -> notifyItemChanged(position, SELECTION_CHANGED_MARKER) }
        }
    }

    inner class ViewHolder(
        private val binding: ItemGalleryThumbnailBinding,
        private val supportsMultipleChoiceMode: Boolean,
        private val onItemClicked: (resource: GalleryResource) -> Unit,
        private val onItemLongClicked: (view : View, resource: GalleryResource) -> Unit
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Lets the listeners set once in init reach whatever item is bound now; before the first
         * bind it is null and clicks do nothing.
         */
        private var item: GalleryResource? = null
        private val radioButtonHeight: Float

        init{
            binding.selectRadioBtn.supportsMultipleChoiceMode = supportsMultipleChoiceMode
            binding.root.setOneFirePerIntervalClickListener {
                item?.let(onItemClicked)
            }
            binding.root.setOnLongClickListener {
                item?.let { onItemLongClicked(binding.root, it) }
                // Returning true consumes the long press, so the regular click listener does not
                // also fire.
                true
            }
            // Translation that puts the radio button in its shown position; 0 is the hidden
            // position.
            radioButtonHeight = binding.root.context.resources.getDimension(R.dimen.gallery_radio_button_height)
        }

        fun bind(item: GalleryResource) {
            this.item = item

            // The overlay appears only on unavailable items, with a lighter tint when the item is
            // selected.
            binding.availabilityOverlayView.isVisible = !item.available
            binding.availabilityOverlayView.setBackgroundResource(
                if (item.selected) {
                    com.fenriro.sdk.core.ui.R.color.black_a30
                } else {
                    com.fenriro.sdk.core.ui.R.color.black_a70
                }
            )

            when (item) {
                is ImageGalleryResource,
                is CameraGalleryResource -> {
                    binding.durationLabelView.isVisible = false
                }
                is VideoGalleryResource -> {
                    binding.durationLabelView.isVisible = true
                    binding.durationLabelView.text = durationFormatter.format(item.provideDuration())
                }
            }

            displayValidationState(item)
        }

        fun displayValidationState(newItem: GalleryResource) {
            // Set here as well as in bind because the payload path calls this method directly.
            item = newItem
            val validationResult = newItem.validationResult
            // Only VALID_FILE loads the real thumbnail and shows the selector; null shows a plain
            // placeholder, CAMERA shows the camera icon, and any other result shows the error
            // placeholder.
            when (validationResult) {
                null -> {
                    binding.thumbnailImageView.setImageResource(com.fenriro.sdk.core.ui.R.drawable.bg_image_placeholder)
                    binding.selectRadioBtnContainer.isVisible = false
                }
                MediaValidationResultType.VALID_FILE -> {
                    imageLoader.loadThumbnail(
                        binding.thumbnailImageView,
                        newItem.sourceUri,
                        errorPlaceholderRes = com.fenriro.sdk.core.ui.R.drawable.bg_image_placeholder_error,
                    )
                    binding.selectRadioBtnContainer.isVisible = true
                    setSerialNumberVisibility(serialNumberVisible, true)
                    updateSelected()
                }
                MediaValidationResultType.CAMERA -> {
                    binding.selectRadioBtnContainer.isVisible = false
                    binding.thumbnailImageView.setImageResource(R.drawable.ic_gallery_camera_item)
                }
                else -> {
                    binding.selectRadioBtnContainer.isVisible = false
                    binding.thumbnailImageView.setImageResource(com.fenriro.sdk.core.ui.R.drawable.bg_image_placeholder_error)
                }
            }
        }

        fun updateSelected() {
            item?.let { item ->
                val selected = selection.any { it.resource == item }
                binding.selectRadioBtn.updateCheckedState(selected)
                updateSerial(selected)
            }
        }

        fun setSerialNumberVisibility(visible: Boolean, immediate: Boolean) {
            if (immediate) {
                binding.selectRadioBtn.isInvisible = !visible
                // Shown means shifted down by radioButtonHeight, and hidden means reset to 0 and
                // invisible, the same endpoints the animations use.
                binding.selectRadioBtn.translationY = if (visible) radioButtonHeight else 0f
            } else if (visible) {
                animateMultiSelectFadeIn()
            } else {
                animateMultiSelectFadeOut()
            }
        }

        private fun updateSerial(selected: Boolean) {
            if (selected) {
                val serialNumber = calculateSerialNumber()
                binding.selectRadioBtn.serialNumber =
                    when {
                        serialNumber > 0 ->
                            if (supportsMultipleChoiceMode) binding.root.resources.getString(R.string.serial_x_pattern, serialNumber)
                            else serialNumber.toString()
                        else -> ""
                    }
            } else {
                binding.selectRadioBtn.serialNumber = ""
            }

            // Forces the radio button to redraw with the new serial text.
            binding.selectRadioBtn.invalidate()
        }

        private fun calculateSerialNumber(): Int = if (supportsMultipleChoiceMode) {
            // Counts how many selection entries equal this item, not the item's position in the
            // selection.
            selection.count { it.resource == item }
        } else {
            selection.firstOrNull { it.resource == item }?.selectedIndex ?: -1
        }

        private fun animateMultiSelectFadeIn() {
            // Makes the button visible when the animation starts, then slides it from 0 to
            // radioButtonHeight over 250 ms.
            animate(
                arrayOf(binding.selectRadioBtn.yShiftAnimator(0f, radioButtonHeight)),
                duration = 250L,
                onStart = { binding.selectRadioBtn.isVisible = true },
            )
        }

        private fun animateMultiSelectFadeOut() {
            // Starts from the current translation, so a fade-in that has not finished reverses
            // from where it is, and the button hides only once the slide ends.
            animate(
                arrayOf(binding.selectRadioBtn.yShiftAnimator(binding.selectRadioBtn.translationY, 0f)),
                duration = 250L,
                onEnd = { binding.selectRadioBtn.isInvisible = true },
            )
        }
    }
}
