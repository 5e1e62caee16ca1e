/*
 * Drives a gallery picker: it loads and validates albums, tracks which one is chosen, and keeps an
 * ordered list of picked media that the screen watches through LiveData. Albums are loaded on the
 * IO dispatcher, and the results are published back on Main. In template mode, the selection
 * starts as one placeholder video per template clip duration. Picking a media item fills the first
 * free slot, and deselecting puts the placeholder back, so the list keeps its length. In other
 * modes, picking toggles items up to maxItems. Selections can be saved and restored per open mode.
 */
package com.fenriro.sdk.gallery.ui

import android.net.Uri
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.data.MediaDataGalleryValidationWrapper
import com.fenriro.sdk.core.data.autocut.FeatureDurationConfigProvider
import com.fenriro.sdk.core.domain.DurationListProvider
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.analytics.CoreAnalyticsEvent
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.BaseViewModel
import com.fenriro.sdk.core.ui.Event
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource
import com.fenriro.sdk.gallery.domain.GalleryAiClipping
import com.fenriro.sdk.gallery.domain.GalleryMediaLoader
import com.fenriro.sdk.gallery.ui.preview.PreviewHandler
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * ViewModel that holds any logic related to the gallery media selection.
 */
internal class GalleryPagerViewModel(
    private val galleryMediaLoader: GalleryMediaLoader,
    private val previewHandler: PreviewHandler,
    private val mediaValidationWrapper: MediaDataGalleryValidationWrapper,
    private val featureDurationConfigProvider: FeatureDurationConfigProvider,
    private val aiClipping: GalleryAiClipping,
) : BaseViewModel() {

    private val _albumsData = MutableLiveData(emptyList<Album>())
    val albumsData: LiveData<List<Album>>
        get() = _albumsData

    private val _selectedAlbumData = MutableLiveData<Album?>()
    val selectedAlbumData: LiveData<Album?>
        get() = _selectedAlbumData

    /**
     * Saved snapshots of the selection, keyed by open mode, written by saveSelectedItems and read
     * back by restoreSelectedItems.
     */
    private val selectedItemsMap = mutableMapOf<OpenGalleryMode, List<GalleryResource>>()

    private val _selectedItems = mutableListOf<GalleryResource>()
    val selectedItems: List<GalleryResource>
        get() = _selectedItems

    private val _selectionsData = MutableLiveData<List<SelectedGalleryResource>>()
    val selectionsData: LiveData<List<SelectedGalleryResource>>
        get() = _selectionsData

    private val _selectionErrorData = MutableLiveData<Event<Int>>()
    val selectionErrorData: LiveData<Event<Int>>
        get() = _selectionErrorData

    private val _templateScrollStateData = MutableLiveData<TemplateScrollState>()
    val templateScrollStateData: LiveData<TemplateScrollState>
        get() = _templateScrollStateData

    /**
     * Stays unlimited until init sets it from the arguments.
     */
    private var maxItemsCount = Integer.MAX_VALUE

    /**
     * Clip durations from the template, one per slot; slot i of the template selection uses entry
     * i.
     */
    private val templatePlaceholderClips = mutableListOf<Long>()

    private var openMode: OpenGalleryMode = OpenGalleryMode.NORMAL

    private val loadedAlbums = mutableListOf<Album>()

    private val modesSupportAiClipping = listOf(
        OpenGalleryMode.AI_CLIPPING,
        OpenGalleryMode.NORMAL
    )

    /**
     * Placeholder slots are left out, so only real picks give URIs.
     */
    fun getSelectedMediaIds(): List<Uri> {
        return selectedItems.filterNot {
            isTemplatePlaceholder(it)
        }.map { it.sourceUri }
    }

    /**
     * Call this before the other methods, since openMode and the placeholder durations decide how
     * selection behaves. If the template does not provide durations, the previous durations stay
     * as they were.
     */
    fun init(args: GalleryPagerArgs) {
        SdkLogger.debugInternal(TAG, "init = $args")
        openMode = args.mode
        maxItemsCount = args.maxItems
        (args.template as? DurationListProvider)?.provideDurations()?.let { durations ->
            templatePlaceholderClips.replaceWith(durations)
        }
    }

    fun onCreate(event: CoreAnalyticsEvent.ScreenOpen?) {
        reportEvent(event)
    }

    /**
     * Both conditions must hold: the current mode is NORMAL or AI_CLIPPING, and the clipping
     * component reports that it is available.
     */
    fun supportsAiClipping(): Boolean {
        return modesSupportAiClipping.contains(openMode) && aiClipping.available()
    }

    fun prepareMediaData(parentAlbumTitle: String) {
        SdkLogger.debugInternal(TAG, "prepareMediaData = $parentAlbumTitle")
        viewModelScope.launch(Dispatchers.IO) {
            // Albums are sorted by item count, largest first, so firstOrNull below is the fullest
            // album.
            galleryMediaLoader.loadAlbums(parentAlbumTitle, MediaType.values().toList()).sortedByDescending {
                it.itemsCount
            }.let { albums ->
                withContext(Dispatchers.Main) {
                    loadedAlbums.replaceWith(albums)

                    // keep the current selection, otherwise take the album with the most items
                    _selectedAlbumData.value = _selectedAlbumData.value ?: albums.firstOrNull()

                    if (openMode == OpenGalleryMode.TEMPLATE &&
                        templatePlaceholderClips.isNotEmpty()
                    ) {
                        // Placeholders are only seeded into an empty selection, so a reload does
                        // not wipe the clips already picked.
                        if (_selectedItems.isEmpty()) {
                            _selectedItems += provideTemplatePlaceholderResources()
                        }
                        _selectionsData.postValue(_selectedItems.toSelectedResources())
                    }
                }
            }
        }
    }

    fun prepareAlbums() {
        SdkLogger.debugInternal(TAG, "prepareAlbums")
        viewModelScope.launch(Dispatchers.IO) {
            // Only albums without a validation result are validated, so albums checked on an
            // earlier call are reused as they are.
            val updated = loadedAlbums.map { album ->
                album.takeIf {
                    it.validationResult != null
                } ?: album.copy(
                    validationResult = mediaValidationWrapper.validate(album.sourceUri)
                )
            }.also {
                // The cached list is replaced only when validation changed something.
                if (loadedAlbums != it) {
                    loadedAlbums.replaceWith(it)
                }
            }

            withContext(Dispatchers.Main) {
                _albumsData.value = updated
            }
        }
    }

    fun setAlbumSelected(album: Album) {
        SdkLogger.debugInternal(TAG, "setAlbumSelected = $album")
        _selectedAlbumData.value = album
    }

    fun saveSelectedItems() {
        SdkLogger.debugInternal(TAG, "saveSelectedItems")
        // A copy is stored, so later edits to the live selection do not change the snapshot.
        selectedItemsMap[openMode] = selectedItems.toList()
    }

    fun aiClippingValidateDuration(): Boolean {
        // Each video counts its trimmed span. For example, playFromMs 2000 and playToMs 7000 give
        // 5000.
        val videoDurations = selectedItems.filterIsInstance<VideoGalleryResource>().map {
            it.playToMs - it.playFromMs
        }
        val imageCount = selectedItems.count { it is ImageGalleryResource }
        return featureDurationConfigProvider.validateDuration(videoDurations, imageCount)
    }

    fun getMaxVideoDurationInSeconds(): Long {
        // Integer division drops the remainder, so 90500 becomes 90.
        return featureDurationConfigProvider.getMaxTotalVideoDuration() / 1000
    }

    fun restoreSelectedItems() {
        SdkLogger.debugInternal(TAG, "restoreSelectedItems")
        // The list is cleared first, so a mode with no snapshot ends up with an empty selection,
        // and observers are still told.
        _selectedItems.clear()
        selectedItemsMap[openMode]?.let {
            _selectedItems += it
        }
        notifySelectedItems()
    }

    fun clearSelectedItems() {
        SdkLogger.debugInternal(TAG, "clearSelectedItems")
        // Only the saved snapshot is dropped; the live selection stays as it is.
        selectedItemsMap.remove(openMode)
    }

    /**
     * A negative selectedIndex means a new pick; in template mode, an index of 0 or more names a
     * slot to empty.
     */
    fun updateSelection(item: GalleryResource, selectedIndex: Int) {
        SdkLogger.debugInternal(TAG, "updateSelection mode = $openMode, item = $item, selectedIndex = $selectedIndex")
        if (openMode == OpenGalleryMode.TEMPLATE) {
            updateTemplateSelection(item, selectedIndex)
        } else {
            updateNormalSelction(item)
        }
    }

    fun provideTemplateSelectedClips(): List<Long> {
        // Placeholders and images give nothing, so the result holds only the durations of real
        // picked videos.
        return selectedItems.mapNotNull { item ->
            if (item is VideoGalleryResource && !isTemplatePlaceholder(item)) {
                item.provideDuration()
            } else {
                null
            }
        }
    }

    fun resetTemplateSelectionScroll() {
        _templateScrollStateData.postValue(null)
    }

    fun containsTemplateVideoGaps(): Boolean {
        // This finds the last real pick and checks whether any placeholder comes before it. For
        // [real, placeholder, real], take(2) gives two clips, one of them custom, so the result is
        // true. For [real, placeholder, placeholder], the index is 0, take(0) is empty, and the
        // result is false.
        selectedItems.indexOfLast {
            !isTemplatePlaceholder(it)
        }.takeIf { it >= 0 }?.let {
            selectedItems.take(it)
        }?.let { clips ->
            val clipsCount = clips.size
            val customClipsCount = clips.filterNot { isTemplatePlaceholder(it) }.size
            return clipsCount > 0 && clipsCount != customClipsCount
        }
        return false
    }

    private fun updateTemplateSelection(item: GalleryResource, selectedIndex: Int) {
        // The first free placeholder slot is used. Its index is also an index into
        // templatePlaceholderClips, because the selection was seeded one slot per duration.
        if (selectedIndex < 0) {
            // we always trying to replace first available template selection placeholder
            _selectedItems.indexOfFirst {
                isTemplatePlaceholder(it)
            }.takeIf { it >= 0 }?.let { index ->
                _selectedItems[index] = if (item is VideoGalleryResource) {
                    // Videos are copied with that slot's duration, so the picked clip fits the
                    // template length. Other resources are stored unchanged.
                    item.copy(templatePlaceholderClips[index])
                } else {
                    item
                }
                // If no placeholder is left, nothing is replaced or scrolled, but observers are
                // still notified below.
                notifyTemplateScrollPosition(index, true)
            }
        } else if (selectedIndex in templatePlaceholderClips.indices) {
            // just replace selected item with placeholder item
            // to update clips list again
            _selectedItems[selectedIndex] = createTemplatePlaceholderResource(
                selectedIndex, templatePlaceholderClips[selectedIndex]
            )
            notifyTemplateScrollPosition(selectedIndex, false)
        }
        notifySelectedItems()
    }

    private fun notifyTemplateScrollPosition(scrollIndex: Int, addNew: Boolean) {
        // The duration reported is that of the next slot to fill. When none is free, it is the
        // last item after an add or the first item after a removal, and -1 if the list is empty.
        val duration = if (_selectedItems.any {
                isTemplatePlaceholder(it)
            }) {
            _selectedItems.first {
                isTemplatePlaceholder(it)
            }.provideDuration()
        } else if (addNew) {
            _selectedItems.lastOrNull()?.provideDuration() ?: -1L
        } else _selectedItems.firstOrNull()?.provideDuration() ?: -1L

        _templateScrollStateData.postValue(
            TemplateScrollState(
                scrollIndex, duration,
            )
        )
    }

    private fun updateNormalSelction(resource: GalleryResource) {
        if (selectedItems.contains(resource)) {
            _selectedItems.remove(resource)
            notifySelectedItems()
        } else if (selectedItems.size + 1 <= maxItemsCount) {
            _selectedItems.add(resource)
            notifySelectedItems()
        } else _selectionErrorData.value = Event(maxItemsCount)
    }

    fun clearSelections(items: List<GalleryResource>?) {
        SdkLogger.debugInternal(TAG, "clearSelections")
        if (items != null) {
            for (item in items) {
                // remove takes out only the first equal item, one per entry in the given list. A
                // null argument clears the whole selection.
                if (_selectedItems.contains(item)) {
                    _selectedItems.remove(item)
                }
            }
        } else _selectedItems.clear()
        notifySelectedItems()
    }

    fun isSelected(item: GalleryResource): Boolean {
        return selectedItems.contains(item)
    }

    fun isPreviewInProgress(): Boolean {
        return previewHandler.isInProgress
    }

    private fun provideTemplatePlaceholderResources(): List<GalleryResource> {
        SdkLogger.debugInternal(TAG, "provideTemplatePlaceholderResources")
        return templatePlaceholderClips.mapIndexed { index, duration ->
            createTemplatePlaceholderResource(index, duration)
        }
    }

    private fun createTemplatePlaceholderResource(
        index: Int,
        duration: Long,
    ): GalleryResource {
        val id = "template_placeholder_$index"
        // Each slot gets its own URI from its index, so placeholders in different slots are not
        // equal. That matters to contains and remove.
        return VideoGalleryResource(duration, 1f, Uri.parse(id), "", 0, 0, "")
    }

    private fun notifySelectedItems() {
        SdkLogger.debugInternal(TAG, "notifySelectedItems")
        _selectionsData.value = _selectedItems.toSelectedResources()
    }

    private fun List<GalleryResource>.toSelectedResources(): List<SelectedGalleryResource> {
        // Positions are 1-based, so the first selected item is shown as 1.
        return mapIndexed { position, resource ->
            SelectedGalleryResource(resource, position + 1)
        }
    }

    private fun isTemplatePlaceholder(item: GalleryResource): Boolean {
        return if (item is VideoGalleryResource) {
            // Real picks are told apart by having a validation result or a mime type. Only a video
            // with neither counts as a placeholder.
            item.validationResult == null && item.mimeType.isNullOrEmpty()
        } else false
    }

    /**
     * The slot index to scroll to, and the duration shown for the next slot to fill.
     */
    data class TemplateScrollState(
        val position: Int,
        val duration: Long,
    )

    companion object {
        private const val TAG = "GalleryPagerVM"
    }
}
