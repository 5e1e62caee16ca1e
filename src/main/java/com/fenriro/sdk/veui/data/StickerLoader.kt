/*
 * Suspending sticker source contract: predefined ids and free-text queries each return a
 * StickerBundle from an offset, and loadStickerFile takes a destination file and URL. Its @Throws
 * list omits LoadMore, which the two bundle calls may throw through the sealed parent.
 */
package com.fenriro.sdk.veui.data

import com.fenriro.sdk.veui.domain.StickerBundle
import java.io.File

interface StickerLoader {
    @Throws(StickerLoadingException::class)
    suspend fun loadPredefinedStickers(ids: String, offset: Int): StickerBundle

    @Throws(StickerLoadingException::class)
    suspend fun loadStickers(query: String, offset: Int): StickerBundle

    @Throws(
        StickerLoadingException.DataSourceUnavailable::class,
        StickerLoadingException.NoDataSourceConnection::class,
        StickerLoadingException.NotFound::class
    )
    suspend fun loadStickerFile(destinationFile: File, url: String)
}
