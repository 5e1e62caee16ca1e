/*
 * Holds the camera gallery's thumbnail list as LiveData, with an item checked when its source uri
 * matches the current selection. prepareResources builds the list: a leading empty thumbnail, then
 * the given uris as already-valid pictures, then images loaded from the media provider, keeping
 * validation results already known per uri. Selection changes and item updates all publish through
 * postCheckableThumbs, which recomputes every checked flag from the selected field.
 * prepareResources, add and toggleSelection run under one mutex on the injected dispatcher, while
 * findNotValidated, doOnFirstChecked, update and reset work without the lock.
 */
package com.fenriro.sdk.cameraui.data

import android.net.Uri
import androidx.lifecycle.MutableLiveData
import com.fenriro.sdk.cameraui.domain.CheckableSimpleGalleryResource
import com.fenriro.sdk.core.data.MediaValidationResultType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.media.MediaType
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.media.gallery.SimpleGalleryResource
import com.fenriro.sdk.core.media.gallery.SimpleMediaDataProvider
import com.fenriro.sdk.core.media.gallery.Video
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlin.LazyThreadSafetyMode
import kotlin.ranges.IntRange

class CheckableGalleryThumbsHolder(
    private val simpleMediaDataProvider: SimpleMediaDataProvider,
    private val dispatcher: CoroutineDispatcher,
) {
    companion object {
        private const val TAG = "CheckableGalleryThumbs"
    }
    /**
     * Written only through postValue, so reads via items return the last list the main thread has
     * applied, not one still pending.
     */
    val itemsData = MutableLiveData<List<CheckableSimpleGalleryResource>>()
    private val mutex = Mutex()

    private var selected: SimpleGalleryResource? = null
    /**
     * One shared placeholder instance: findNotValidated excludes items equal to it, and reset
     * selects it.
     */
    private val emptyThumb: Empty by lazy(LazyThreadSafetyMode.NONE) { Empty() }

    val lastChecked: SimpleGalleryResource?
        get() = selected

    private val items: List<CheckableSimpleGalleryResource>
        get() = itemsData.value ?: emptyList()

    suspend fun prepareResources(optionalResources: List<Uri>) {
        mutex.withLock {
            withContext(dispatcher) {
                // Reload gallery images, keeping validation results already known for each uri
                val allImages = items.associate { it.data.sourceUri to it.data.validationResultType }
                    .let { resultMap ->
                        simpleMediaDataProvider.loadImages(listOf(MediaType.Image)).map { item ->
                            when (item) {
                                is Picture -> item.copy(validationResultType = resultMap[item.sourceUri])
                                is Video -> item.copy(validationResultType = resultMap[item.sourceUri])
                                else -> item
                            }
                        }
                    }

                // On first load the placeholder becomes the selection, so the empty thumbnail
                // starts out checked.
                if (selected == null) selected = emptyThumb

                val allSelectedResources = optionalResources
                    .map { uri ->
                        Picture(uri, "", "", MediaValidationResultType.VALID_FILE)
                    }

                val allResources = listOf(emptyThumb) + allSelectedResources + allImages

                SdkLogger.debug(TAG, "Prepared all = [${allResources.size}], selected = $selected")
                // This checked value is recomputed by postCheckableThumbs from the same selection.
                postCheckableThumbs(allResources.map {
                    CheckableSimpleGalleryResource(
                        data = it,
                        checked = it.sourceUri == selected?.sourceUri,
                        false
                    )
                })
            }
        }
    }

    suspend fun add(resource: SimpleGalleryResource) {
        mutex.withLock {
            SdkLogger.debug(TAG, "add = $resource")
            withContext(dispatcher) {
                selected = resource
                // Only re-marks the existing list, so the resource shows as checked only if an
                // item with the same sourceUri is already present.
                postCheckableThumbs(items)
            }
        }
    }

    suspend fun toggleSelection(
        resource: SimpleGalleryResource,
        callback: (SimpleGalleryResource) -> Unit,
    ) {
        mutex.withLock {
            withContext(dispatcher) {
                // Compares by equality, and a match returns without calling the callback or
                // posting; otherwise the callback runs on the dispatcher before the post.
                if (selected == resource) {
                    SdkLogger.debug(TAG, "toggleSelection: the same item")
                    return@withContext
                }
                selected = resource
                callback(resource)
                SdkLogger.debug(TAG, "toggleSelection = $resource")
                postCheckableThumbs(items)
            }
        }
    }

    fun findNotValidated(range: IntRange): List<CheckableSimpleGalleryResource> {
        // When the range reaches past the end the whole list is used, because slice would throw:
        // with 10 items and range 5..12, all 10 are filtered.
        return (if (items.size <= range.last) items else items.slice(range))
            .filter { it.data.validationResultType == null && it.data != emptyThumb }
            .also {
                SdkLogger.debug(TAG, "findNotValidated = $range, count = ${it.count()}")
            }
    }

    fun doOnFirstChecked(block: (data: SimpleGalleryResource) -> Unit) {
        SdkLogger.debug(TAG, "doOnFirstChecked")
        items.firstOrNull { it.checked }?.also { block(it.data) }
    }

    fun update(resource: CheckableSimpleGalleryResource) {
        SdkLogger.debug(TAG, "update = $resource")
        postCheckableThumbs(
            items.map {
                // The checked flag carried by resource is overwritten in postCheckableThumbs from
                // the current selection.
                if (it.data.sourceUri == resource.data.sourceUri) resource
                else it
            }
        )
    }


    fun reset() {
        SdkLogger.debug(TAG, "resetSelection")
        // Changes the selection without taking the mutex.
        selected = emptyThumb
        postCheckableThumbs(items)

    }

    private fun postCheckableThumbs(resources: List<CheckableSimpleGalleryResource>) {
        val selectedItemUri = selected?.sourceUri

        itemsData.postValue(
            resources.map {
                val sourceUri = it.data.sourceUri
                // Checked exactly when the uri equals the selection's; a null selection unchecks
                // every item with a non-null uri.
                it.copy(checked = sourceUri == selectedItemUri)
            }
        )
    }

    private fun debugInfo(list: List<SimpleGalleryResource>): String {
        return list
            .mapIndexed { index, it -> "$index - ${it.sourceUri} - ${it.validationResultType}" }
            .joinToString("\n")
    }

}
