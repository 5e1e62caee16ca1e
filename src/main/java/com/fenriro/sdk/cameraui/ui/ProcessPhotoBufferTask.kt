/*
 * Builds an ARGB_8888 bitmap from a raw pixel buffer, turns it into a video and publishes it as
 * the taken photo.
 */
package com.fenriro.sdk.cameraui.ui

import android.graphics.Bitmap
import com.fenriro.sdk.core.ui.Event
import java.nio.ByteBuffer

internal fun CameraViewModel.runProcessPhotoBuffer(
    width: Int,
    height: Int,
    image: ByteBuffer
) {
    Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        .also { takenPicture ->
            takenPicture.copyPixelsFromBuffer(image)
            makeVideoFromBitmap(takenPicture)
            takenPhotoData.postValue(Event(takenPicture))
        }
}
