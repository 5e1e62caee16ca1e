/*
 * Creates videos from a bitmap or Uri in cancellable suspend calls, returning null when none is
 * produced.
 */
package com.fenriro.sdk.core.domain

import android.graphics.Bitmap
import android.net.Uri
import com.fenriro.sdk.core.media.VideoDetails

interface ImageToVideoMaker {

    fun cancelCreateVideo()

    suspend fun createFromBitmap(picture: Bitmap): VideoDetails?

    suspend fun createFromUri(picture: Uri): VideoDetails?
}
