@file:JvmName("AudioSourceRepositoryKt")

package com.fenriro.sdk.audiobrowser.data

/**
 * Turns response page info into the request parameters for the next load, keeping page number and
 * size; null stays null, meaning no further page.
 */
fun Content.PageParams?.toPagination() = if (this != null)
    Content.PaginationParams(
        pageNumber,
        size
    )
else null
