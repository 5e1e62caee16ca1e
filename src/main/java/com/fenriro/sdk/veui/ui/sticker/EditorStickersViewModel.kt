/*
 * Pages stickers into a LiveData list for a picker, either by search query or from a fixed id
 * list, depending on the configured mode. loadStickers appends an InProgress marker, fetches on
 * the IO dispatcher, then calls handleResult or handleFailure on the main dispatcher, which
 * replace the marker with stickers or report an error. loadMoreStickers derives the next offset
 * from the stored pagination, and isStickersLoading blocks overlapping page requests.
 */
package com.fenriro.sdk.veui.ui.sticker

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.data.stickers.GifPickerConfigurations
import com.fenriro.sdk.veui.data.stickers.GifPickerMode
import com.fenriro.sdk.veui.domain.Sticker
import com.fenriro.sdk.veui.domain.StickerBundle
import com.fenriro.sdk.veui.domain.StickerPaginationResult
import com.fenriro.sdk.veui.ui.EditorBaseViewModel
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class EditorStickersViewModel(
    private val stickerLoader: StickerLoader,
    private val taskDelayMs: Long,
    private val gifPickerConfigurations: GifPickerConfigurations
) : EditorBaseViewModel() {

    companion object {
        /**
         * Number of items before the end of the loaded results at which the next page is
         * requested.
         */
        private const val RECYCLER_VIEW_VISIBLE_THRESHOLD = 10
    }

    /**
     * Cleared by handleResult or handleFailure; while set, only calls with a non-zero offset are
     * refused.
     */
    private var isStickersLoading = false
    private var stickersPagination: StickerPaginationResult? = null

    val exceptionData = MutableLiveData<StickerLoadingException>()
    val stickersData = MutableLiveData<List<StickerStatus>>()

    init {
        loadStickers()
    }

    fun loadStickers(
        query: String = "",
        offset: Int = 0
    ) {
        // Offset 0 starts a new search, so pending requests are dropped
        if (offset == 0) {
            // Cancels running loads so that an older page cannot be appended to the new list.
            viewModelScope.coroutineContext.cancelChildren()
        } else if (isStickersLoading) {
            return
        }

        isStickersLoading = true

        // A new search starts from an empty list, while paging keeps what is already shown.
        val prevStickers = if (offset == 0) {
            listOf()
        } else {
            stickersData.value ?: emptyList()
        }

        // Keeps a single trailing loading marker.
        if (!prevStickers.contains(StickerStatus.InProgress)) {
            stickersData.value = prevStickers.plus(StickerStatus.InProgress)
        }

        viewModelScope.launch(CoroutineDispatcherProvider.IO) {
            try {
                val stickers = when (val configs = gifPickerConfigurations.mode) {
                    is GifPickerMode.Search -> {
                        stickerLoader.loadStickers(query, offset)
                    }

                    is GifPickerMode.List -> {
                        // The query is ignored here; all configured ids go in as one
                        // comma-separated string.
                        stickerLoader.loadPredefinedStickers(
                            configs.stickersIds.joinToString(),
                            offset
                        )
                    }
                }
                withContext(CoroutineDispatcherProvider.main) {
                    handleResult(stickers)
                }
            } catch (e: StickerLoadingException) {
                delay(taskDelayMs)
                withContext(CoroutineDispatcherProvider.main) { handleFailure(e) }
            }
        }
    }

    fun loadMoreStickers(query: String = "", lastVisiblePosition: Int) {
        // The next offset is the end of the last page: offset 20 and count 20 give 40.
        val offset = stickersPagination?.run { offset + count } ?: 0
        val totalCount = stickersPagination?.totalCount ?: 0
        val position = lastVisiblePosition

        // With offset 40, total 100 and last visible position 31, 31 + 10 > 40, so page 40 loads;
        // position 29 would not, nor would any position once offset reaches the total.
        if (position + RECYCLER_VIEW_VISIBLE_THRESHOLD > offset && offset < totalCount) {
            loadStickers(query, offset)
        }
    }

    private fun handleResult(data: StickerBundle) {
        // An empty page counts as not found, which handleFailure turns into LoadMore if stickers
        // are already shown.
        if (data.stickers.isEmpty()) {
            handleFailure(StickerLoadingException.NotFound)
            return
        }

        stickersPagination = data.pagination
        // Removes the loading marker and appends the new page after the earlier results.
        val stickers = (stickersData.value ?: emptyList()) - StickerStatus.InProgress +
                data.stickers.toSuccessResult()

        stickersData.value = stickers

        isStickersLoading = false
    }

    private fun handleFailure(ex: StickerLoadingException) {
        val pastResults = stickersData.value ?: listOf()
        val pastResultsOnly = pastResults - StickerStatus.InProgress
        stickersData.postValue(pastResultsOnly)

        // Once results exist, the error becomes LoadMore, so the list stays and only paging is
        // flagged as failed.
        val exceptionType = if (pastResultsOnly.isNotEmpty()) {
            StickerLoadingException.LoadMore
        } else {
            ex
        }
        exceptionData.postValue(exceptionType)

        this.isStickersLoading = false
    }

    private fun List<Sticker>.toSuccessResult() = map { sticker ->
        StickerStatus.Success(sticker)
    }
}
