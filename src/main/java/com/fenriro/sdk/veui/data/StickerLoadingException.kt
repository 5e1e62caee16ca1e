/*
 * Closed set of sticker loading failures in which each case is an internal singleton, so callers
 * can match them with when.
 */
package com.fenriro.sdk.veui.data

sealed class StickerLoadingException : Exception() {
    internal object NotFound : StickerLoadingException()

    internal object LoadMore : StickerLoadingException()

    internal object DataSourceUnavailable : StickerLoadingException()

    internal object NoDataSourceConnection : StickerLoadingException()
}
