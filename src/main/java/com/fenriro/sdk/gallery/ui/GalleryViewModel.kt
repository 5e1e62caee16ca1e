/*
 * Loads device media for a gallery picker, keeps a merged master list, narrows it by album and
 * template slot duration, publishes the visible list through LiveData, and validates items lazily
 * in chunks. loadMediaFromGallery drives the flow: it loads on galleryDispatcher, diffs the result
 * against allGalleryResources, publishes through filterResources, then starts validateResources.
 * Validation runs on IO, writes each validated copy into the master list, and swaps it into the
 * published list on Main. galleryMode, recentAlbum and templateClipsCount are set by
 * loadMediaFromGallery, so filterByTemplateDuration, checkAvailable and the camera tile depend on
 * a load having run first.
 */
package com.fenriro.sdk.gallery.ui

import android.content.Context
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.data.FileMetadataRetriever
import com.fenriro.sdk.core.data.MediaDataGalleryValidator
import com.fenriro.sdk.core.domain.OpenGalleryMode
import com.fenriro.sdk.core.domain.VibrationManager
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.ui.BaseViewModel
import com.fenriro.sdk.gallery.data.Album
import com.fenriro.sdk.gallery.data.CameraGalleryResource
import com.fenriro.sdk.gallery.data.GalleryConfig
import com.fenriro.sdk.gallery.data.GalleryResource
import com.fenriro.sdk.gallery.data.ImageGalleryResource
import com.fenriro.sdk.gallery.data.VideoGalleryResource
import com.fenriro.sdk.gallery.data.filterByDuration
import com.fenriro.sdk.gallery.data.markFilledInForTemplates
import com.fenriro.sdk.gallery.domain.GalleryMediaLoader
import com.fenriro.sdk.gallery.ui.preview.PreviewHandler
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Every loader, validator and helper comes in through the constructor; the Context is used only to
 * read file metadata for sizes.
 */
internal class GalleryViewModel internal constructor(
    private val context: Context,
    private val galleryMediaLoader: GalleryMediaLoader,
    private val galleryDispatcher: CoroutineDispatcher,
    private val imageValidator: MediaDataGalleryValidator,
    private val videoValidator: MediaDataGalleryValidator,
    private val vibrationManager: VibrationManager,
    private val previewHandler: PreviewHandler,
    private val galleryConfig: GalleryConfig,
) : BaseViewModel() {

    /**
     * What the screen observes: either a non-empty list to show or the Empty marker.
     */
    sealed class GalleryResult {
        /**
         * isAlbumChanged is true only when filterResources runs for an album other than
         * recentAlbum; validation updates always publish false.
         */
        data class Content(
            val isAlbumChanged: Boolean,
            val items: List<GalleryResource>,
        ) : GalleryResult()

        object Empty : GalleryResult()
    }

    /**
     * Written only on the main thread: from the load coroutine in viewModelScope, or from validate
     * through withContext(Dispatchers.Main).
     */
    private val _galleryResources = MutableLiveData<GalleryResult>()
    val galleryResources: LiveData<GalleryResult> = _galleryResources
    /**
     * Unfiltered master list kept across loads; filterResources derives the visible list from it,
     * and validated copies replace entries by sourceUri.
     */
    var allGalleryResources: MutableList<GalleryResource> = arrayListOf()
    /**
     * Raw result of the previous load; an equal list with the same album skips all diffing and
     * filtering.
     */
    var lastMediaList: List<GalleryResource>? = null

    // represent the removal from gallery
    var removedGalleryResources: List<GalleryResource> = arrayListOf()

    /**
     * Number of template slots from the last load; a selection of this size counts as fully filled
     * in.
     */
    private var templateClipsCount = 0
    /**
     * Album of the last processed load, set only after filtering so that filterResources can
     * detect an album switch.
     */
    private var recentAlbum: Album? = null
    /**
     * Each job is cancelled before it is replaced, so only the newest load or validation pass
     * keeps running.
     */
    private var gettingResourcesJob: Job? = null
    private var validateResourcesJob: Job? = null
    private var galleryMode: OpenGalleryMode? = null

    /**
     * Maximum number of unvalidated items checked per pass when no visible range is given.
     */
    private var sizeOfValidationChunk: Int = SIZE_OF_DEFAULT_VALIDATION_CHUNK

    fun loadMediaFromGallery(
        mode: OpenGalleryMode,
        galleryMediaType: GalleryMediaType,
        selectedAlbum: Album,
        selectedMedias: List<Uri>,
        templateDurations: List<Long>?
    ) {
        SdkLogger.debugInternal(TAG, "loadMediaFromGallery mode = $mode, galleryMediaType = $galleryMediaType, selectedAlbum = $selectedAlbum, templateDurations = $templateDurations")

        // A null durations list means no template slots.
        templateClipsCount = templateDurations?.size ?: 0

        // Cancelling the older load stops a slower, stale result from overwriting a newer one.
        gettingResourcesJob?.cancel()

        // Set before launching because filterResources and canAddSourcesFromCamera read it.
        galleryMode = mode
        gettingResourcesJob = viewModelScope.launch {
            val mediaList = withContext(galleryDispatcher) {
                when (galleryMediaType) {
                    GalleryMediaType.VIDEO -> loadVideos(mode)
                    GalleryMediaType.IMAGE -> loadImages(mode)
                    GalleryMediaType.MIX -> loadAllMedias(mode)
                    else -> galleryMediaLoader.loadGalleryMediaData(galleryMediaType.mediaTypes)
                }
            }

            // only filter if data change or album changed
            if (mediaList != lastMediaList || recentAlbum != selectedAlbum) {
                // Recorded before diffing so the next identical load is skipped.
                lastMediaList = mediaList

                // identify no longer available data
                val currentUris = mediaList.map { it.sourceUri }.toSet()
                // Matching is by sourceUri, so an item stays even if its other fields differ.
                removedGalleryResources = allGalleryResources.filter {
                    !currentUris.contains(it.sourceUri)
                }

                // identify newly added data
                val mediaSet = mediaList.toSet()
                val allSet = allGalleryResources.toSet()
                // Set difference uses the items' equals. The merge below takes the union with new
                // items first, then the old master list, then the fresh list, and removes anything
                // whose URI vanished.
                val newMedia = mediaSet - allSet

                // merge all data
                allGalleryResources = (newMedia + allSet + mediaSet - removedGalleryResources).toMutableList()

                // filtering
                if (mode == OpenGalleryMode.TEMPLATE) {
                    // A missing durations list is treated as empty, which leads to a duration of
                    // -1 and no duration filtering.
                    filterTemplateMediaResources(selectedAlbum, templateDurations ?: emptyList(), selectedMedias)
                } else {
                    // -1 falls into the "no duration" branches of filterResources.
                    filterResources(selectedAlbum, -1, emptyList())
                }

                // Null starts validation from the top of the newly published list.
                validateResources(null)

                // Updated last, so the filterResources call above still saw the previous album.
                recentAlbum = selectedAlbum
            }
        }
    }

    private fun filterTemplateMediaResources(
        selectedAlbum: Album,
        templateDurations: List<Long>,
        selectedMedias: List<Uri>
    ) {
        // Picks the duration of the next empty slot. With durations [3000, 5000, 8000]: one
        // selected gives 5000; three selected (all filled) gives 8000; four selected gives 3000.
        // Empty durations with none selected gives -1.
        val duration =
            if (selectedMedias.size == templateDurations.size) {
                templateDurations.lastOrNull() ?: -1L
            } else {
                if (selectedMedias.size in 0 until templateDurations.size) {
                    templateDurations[selectedMedias.size]
                } else {
                    templateDurations.firstOrNull() ?: -1L
                }
            }
        filterResources(selectedAlbum, duration, selectedMedias)
    }

    /**
     * Only videos in TEMPLATE mode can be unavailable; the flag is read from the published copy,
     * and an item not found there counts as available.
     */
    fun checkAvailable(resource: GalleryResource): Boolean {
        return if (resource is VideoGalleryResource && galleryMode == OpenGalleryMode.TEMPLATE) {
            val items = (_galleryResources.value as? GalleryResult.Content)?.items ?: emptyList()
            items.firstOrNull { it.sourceUri == resource.sourceUri }?.available ?: true
        } else {
            true
        }
    }

    /**
     * Does nothing until a load has set recentAlbum; since the album is unchanged, the result
     * publishes isAlbumChanged = false.
     */
    fun filterByTemplateDuration(durationMs: Long, selectedMediaIds: List<Uri>) {
        recentAlbum?.let { album ->
            filterResources(album, durationMs, selectedMediaIds)
        }
    }

    fun vibrate() {
        // Uses the fixed VIBRATION_DURATION_MS value.
        vibrationManager.vibrate(VIBRATION_DURATION_MS)
    }

    fun startPreview() {
        previewHandler.startPreview()
    }

    fun isPreviewInProgress() = previewHandler.isInProgress

    fun setSizeOfValidationChunk(columnsNumber: Int) {
        // For example, 4 columns gives 4 × 4 × 2 = 32 items per pass.
        sizeOfValidationChunk = columnsNumber * columnsNumber * 2
    }

    /**
     * A range is used only if it lies within the current list; otherwise, or when null, the first
     * sizeOfValidationChunk unvalidated items are taken. After a range pass completes normally, it
     * chains one null pass.
     */
    fun validateResources(range: IntRange?) {
        SdkLogger.debugInternal(TAG, "validateResources in range = $range")

        validateResourcesJob?.cancel()

        validateResourcesJob =
            viewModelScope.launch(CoroutineDispatcherProvider.IO) {
                val currentList = getCurrentResources()

                // Guarding on range.last keeps slice from going out of bounds after the list
                // shrinks.
                val resourcesForValidation = if (range != null && currentList.size > range.last) {
                    currentList.slice(range)
                        .filter { it.validationResult == null }
                } else {
                    currentList.asSequence()
                        .filter { it.validationResult == null }
                        .take(sizeOfValidationChunk)
                        .toList()
                }

                if (resourcesForValidation.isNotEmpty()) {
                    // A child of the outer job, so the outer job completes, and the chained call
                    // fires, only after validation ends; cancelling the outer job cancels this
                    // child too.
                    launch {
                        validate(resourcesForValidation)
                    }
                }
            }.apply {
                // handle recursive resources validation call
                if (range != null) {
                    // A null cause means normal completion; a pass cancelled by a newer call does
                    // not chain.
                    invokeOnCompletion {
                        if (it == null) {
                            validateResources(null)
                        }
                    }
                }
            }
    }

    /**
     * Returns media size with rotation applied
     */
    fun getMediaSize(resource: GalleryResource): Size {
        // Any failure while reading the file falls back to the stored width and height.
        val resSize = when (resource) {
            is VideoGalleryResource -> runCatching { getMediaSize(resource) }.getOrNull()
            is ImageGalleryResource -> runCatching { getMediaSize(resource) }.getOrNull()
            else -> null
        }
        return resSize ?: Size(resource.width, resource.height)
    }

    private fun getMediaSize(resource: VideoGalleryResource): Size? {
        // Closes the retriever after use and yields null if none could be obtained for the URI.
        return FileMetadataRetriever.getForUri(context, resource.sourceUri)?.use { metadata ->
            val rotation = metadata.videoRotationDegrees
            val width = metadata.width
            val height = metadata.height

            // Quarter turns swap the axes, so 1920x1080 at 90 degrees becomes Size(1080, 1920). A
            // zero from the metadata falls back to the stored dimension.
            if (rotation == 90 || rotation == 270) {
                Size(
                    height.takeIf { it != 0 } ?: resource.height,
                    width.takeIf { it != 0 } ?: resource.width,
                )
            } else {
                Size(
                    width.takeIf { it != 0 } ?: resource.width,
                    height.takeIf { it != 0 } ?: resource.height,
                )
            }
        }
    }

    private fun getMediaSize(resource: ImageGalleryResource): Size? {
        return context.obtainReadFileDescriptor(resource.sourceUri)?.use { fileDescriptor ->
            // get image width and height without decoding
            val bmpOptions = BitmapFactory.Options()
            // Only bounds are read into outWidth and outHeight; no pixels are allocated.
            bmpOptions.inJustDecodeBounds = true
            BitmapFactory.decodeFileDescriptor(fileDescriptor.fileDescriptor, null, bmpOptions)
            val height = bmpOptions.outHeight
            val width = bmpOptions.outWidth

            // Returns from getMediaSize itself; the inline use block still closes the descriptor.
            if (height == -1 || width == -1) {
                // can not decode bitmap by some reason
                return null
            }

            // get rotation degrees
            val orientation = context.obtainReadFileDescriptor(resource.sourceUri)?.use {
                ExifInterface(it.fileDescriptor).rotationDegrees
            }

            if (orientation == 90 || orientation == 270) {
                // rotated
                Size(height, width)
            } else {
                // not rotated
                Size(width, height)
            }
        }
    }

    /**
     * Green screen modes show no videos at all.
     */
    internal fun loadVideos(mode: OpenGalleryMode): List<VideoGalleryResource> {
        return when (mode) {
            OpenGalleryMode.NORMAL,
            OpenGalleryMode.AI_CLIPPING,
            OpenGalleryMode.ADD_TO_TRIMMER,
            OpenGalleryMode.ADD_TO_VIDEO_EDITING -> galleryMediaLoader.loadGalleryVideos()

            OpenGalleryMode.TEMPLATE -> {
                galleryMediaLoader.loadGalleryVideos()
            }

            OpenGalleryMode.GREEN_SCREEN,
            OpenGalleryMode.GREEN_SCREEN_REQUEST -> emptyList()
        }
    }

    /**
     * Every mode loads images.
     */
    internal fun loadImages(mode: OpenGalleryMode): List<ImageGalleryResource> {
        return when (mode) {
            OpenGalleryMode.NORMAL,
            OpenGalleryMode.AI_CLIPPING,
            OpenGalleryMode.ADD_TO_TRIMMER,
            OpenGalleryMode.ADD_TO_VIDEO_EDITING,
            OpenGalleryMode.TEMPLATE,
            OpenGalleryMode.GREEN_SCREEN,
            OpenGalleryMode.GREEN_SCREEN_REQUEST -> galleryMediaLoader.loadGalleryImages()
        }
    }

    /**
     * Videos and images together, except in green screen modes, which get nothing.
     */
    internal fun loadAllMedias(mode: OpenGalleryMode): List<GalleryResource> {
        return when (mode) {
            OpenGalleryMode.NORMAL,
            OpenGalleryMode.AI_CLIPPING,
            OpenGalleryMode.ADD_TO_TRIMMER,
            OpenGalleryMode.ADD_TO_VIDEO_EDITING,
            OpenGalleryMode.TEMPLATE -> {
                galleryMediaLoader.loadGalleryMediaData(
                    listOf(
                        MediaType.Video,
                        MediaType.Image
                    )
                )
            }

            OpenGalleryMode.GREEN_SCREEN,
            OpenGalleryMode.GREEN_SCREEN_REQUEST -> emptyList()
        }
    }

    /**
     * Flattens the LiveData state: the item list for Content, an empty list otherwise.
     */
    private fun getCurrentResources(): List<GalleryResource> {
        return _galleryResources.value?.let { value ->
            when (value) {
                is GalleryResult.Content -> {
                    value.items
                }

                is GalleryResult.Empty -> emptyList()
            }
        } ?: emptyList()
    }

    /**
     * A parent album shows everything and applies the duration filter whenever the duration is
     * positive. Other albums match on title, and the duration filter applies only in TEMPLATE
     * mode.
     */
    private fun filterResources(selectedAlbum: Album, templateDuration: Long, selectedMedias: List<Uri>) {
        SdkLogger.debugInternal(TAG, "filterResources duration = $templateDuration, album = $selectedAlbum")

        val result = arrayListOf<GalleryResource>()
        if (selectedAlbum.isParent) {
            if (templateDuration <= 0) {
                result.addAll(allGalleryResources)
            } else {
                result.addAll(filterGalleryResourceForTemplates(allGalleryResources, selectedMedias, templateDuration))
            }
        } else {
            val resources = allGalleryResources
                .filter { it.album == selectedAlbum.title }

            result.addAll(
                when {
                    galleryMode == OpenGalleryMode.TEMPLATE && templateDuration > 0 -> {
                        filterGalleryResourceForTemplates(resources, selectedMedias, templateDuration)
                    }

                    else -> {
                        resources
                    }
                }
            )
        }

        // The camera tile goes first and makes the result non-empty even when no media matches.
        if (canAddSourcesFromCamera()) {
            result.add(0, CameraGalleryResource())
        }

        if (result.isEmpty()) {
            _galleryResources.value = GalleryResult.Empty
            return
        }

        // Compared before loadMediaFromGallery updates recentAlbum; calls from
        // filterByTemplateDuration pass recentAlbum itself and so yield false.
        val isAlbumChanged = recentAlbum != selectedAlbum
        _galleryResources.value = GalleryResult.Content(
            isAlbumChanged = isAlbumChanged,
            items = result
        )
    }

    /**
     * The tile requires the feature constant, support in the config, and either the trimmer or
     * video editing mode.
     */
    private fun canAddSourcesFromCamera(): Boolean {
        var result = FEATURE_ADD_FROM_CAMERA
        result = result && galleryConfig.supportsCameraSource
        result = result && (galleryMode == OpenGalleryMode.ADD_TO_TRIMMER || galleryMode == OpenGalleryMode.ADD_TO_VIDEO_EDITING)
        return result
    }

    /**
     * When every template slot has a selected media, the resources are marked as filled in;
     * otherwise they are filtered by the duration of the current slot.
     */
    private fun filterGalleryResourceForTemplates(
        resources: List<GalleryResource>,
        mediaIds: List<Uri>,
        duration: Long
    ): List<GalleryResource> {
        return if (mediaIds.size == templateClipsCount) {
            resources.markFilledInForTemplates(mediaIds.toSet())
        } else {
            resources.filterByDuration(duration)
        }
    }

    /**
     * Items are validated one after another; each result is stored in the master list and then
     * published on Main, so the grid updates item by item, and cancellation can stop the loop at
     * each switch to Main.
     */
    private suspend fun validate(resources: List<GalleryResource>) {
        resources.forEach {
            val res = when (it) {
                is VideoGalleryResource -> {
                    it.copy(validationResult = videoValidator.getValidationResult(it.sourceUri))
                }

                is ImageGalleryResource -> {
                    it.copy(validationResult = imageValidator.getValidationResult(it.sourceUri))
                }

                else -> throw IllegalStateException("unknown gallery resource type")
            }

            updateInGlobalList(res)
            withContext(Dispatchers.Main) {
                updateAfterValidation(res)
            }
        }
    }

    /**
     * Replaces the item by sourceUri in whatever list is currently shown; items filtered out
     * meanwhile are not added back.
     */
    private fun updateAfterValidation(res: GalleryResource) {
        val items = getCurrentResources()
        val updatedItems = items.map {
            if (it.sourceUri == res.sourceUri) {
                res
            } else {
                it
            }
        }
        _galleryResources.value = GalleryResult.Content(
            isAlbumChanged = false,
            items = updatedItems
        )
    }

    private fun updateInGlobalList(newItem: GalleryResource) {
        // An item no longer in the master list is left out silently.
        val index = allGalleryResources.indexOfFirst { it.sourceUri == newItem.sourceUri }
        if (index >= 0) {
            allGalleryResources[index] = newItem
        }
    }

    companion object {
        /**
         * Log tag, feature switch, default chunk size and vibration length shared by the methods
         * above.
         */
        private const val TAG = "GalleryVM"
        private const val FEATURE_ADD_FROM_CAMERA = true
        private const val SIZE_OF_DEFAULT_VALIDATION_CHUNK = 16
        private const val VIBRATION_DURATION_MS: Long = 2
    }
}
