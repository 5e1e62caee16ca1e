/*
 * Adapts a Giphy sticker API to the editor's StickerLoader contract. Each list request runs
 * through performApiCall, and its response is turned by toEditorData into domain stickers plus
 * optional pagination. The configured rating is passed on every list call. File downloads fetch
 * the response body first, then copy it into the destination file.
 */
package com.fenriro.sdk.veui.data.stickers

import com.fenriro.sdk.core.exception.VideoEditorNetworkUnavailableException
import com.fenriro.sdk.veui.data.StickerLoader
import com.fenriro.sdk.veui.data.StickerLoadingException
import com.fenriro.sdk.veui.domain.Sticker
import com.fenriro.sdk.veui.domain.StickerBundle
import com.fenriro.sdk.veui.domain.StickerPaginationResult
import retrofit2.HttpException
import java.io.ByteArrayInputStream
import java.io.File
import java.io.IOException

internal class GiphyStickerLoader constructor(
    private val apiGiphy: GiphyStickerApi,
    private val giphyRating: String
) : StickerLoader {

    override suspend fun loadStickers(
        query: String,
        offset: Int
    ): StickerBundle = toEditorData(
        performApiCall {
            // An empty query means trending stickers instead of a search; the offset is passed on
            // unchanged for paging.
            if (query.isEmpty()) {
                apiGiphy.getTrending(offset, giphyRating)
            } else {
                apiGiphy.search(query, offset, giphyRating)
            }
        }
    )

    override suspend fun loadPredefinedStickers(
        ids: String,
        offset: Int
    ): StickerBundle = toEditorData(
        performApiCall {
            apiGiphy.getPredefined(offset, ids, giphyRating)
        }
    )

    override suspend fun loadStickerFile(
        destinationFile: File,
        url: String
    ) {
        // bytes() loads the whole body into memory before writing, and outputStream() truncates
        // any existing file at that path.
        val body = performApiCall { apiGiphy.downloadStickerFile(url) }
        // Write failures reach the caller as a sticker loading error
        runCatching {
            destinationFile.outputStream().use { output ->
                ByteArrayInputStream(body.bytes()).copyTo(output)
            }
        }.getOrElse { throw StickerLoadingException.DataSourceUnavailable }
    }

    // Maps network failures to sticker loading errors
    private inline fun <reified T> performApiCall(
        apiCall: () -> T
    ): T = try {
        apiCall()
    } catch (e: VideoEditorNetworkUnavailableException) {
        throw StickerLoadingException.NoDataSourceConnection
    } catch (e: IOException) {
        throw StickerLoadingException.DataSourceUnavailable
    } catch (e: HttpException) {
        // Every HttpException maps to NotFound regardless of status code, while exceptions of any
        // other type propagate unchanged.
        throw StickerLoadingException.NotFound
    }

    /**
     * Pagination stays null when the response carries none.
     */
    private fun toEditorData(response: StickerResponse): StickerBundle = StickerBundle(
        stickers = response.data.mapNotNull(::toEditorSticker),
        pagination = response.pagination?.let(::toEditorStickerPagination)
    )

    /**
     * The early returns make mapNotNull drop entries lacking a preview or original URL; for
     * example, 10 items with 2 missing previews yield 8 stickers.
     */
    private fun toEditorSticker(dto: StickerGifDTO): Sticker? {
        return Sticker(
            id = dto.id,
            previewUrl = dto.images.preview?.url ?: return null,
            originalUrl = dto.images.original?.url ?: return null,
            title = dto.title
        )
    }

    private fun toEditorStickerPagination(dto: StickerPaginationDTO): StickerPaginationResult =
        StickerPaginationResult(dto.offset, dto.totalCount, dto.returnedCount)
}
