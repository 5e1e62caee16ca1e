/*
 * Draws a picture onto a black frame of fixed size and uploads that frame into an existing GL
 * texture. The file variant first decodes the picture from a descriptor, then reuses the bitmap
 * path and frees the decoded bitmap.
 */
package com.fenriro.sdk.ve.slideshow

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.opengl.GLES20
import android.opengl.GLUtils
import android.os.ParcelFileDescriptor
import android.util.Size

/**
 * Draws a picture into a frame of [frameSize] with the given scaler and uploads it to a texture.
 */
open class BitmapTextureLoader(private val bitmap: Bitmap, private val frameSize: Size) : TextureLoader {

    override fun load(textureID: Int, scaler: Scaler): Size {
        val pictureSize = Size(bitmap.width, bitmap.height)
        // The frame is uploaded, not the picture, so the texture gets frameSize and any area the
        // scaled picture leaves uncovered stays black.
        val frame = Bitmap.createBitmap(frameSize.width, frameSize.height, Bitmap.Config.ARGB_8888)
        Canvas(frame).apply {
            drawColor(Color.BLACK)
            drawBitmap(bitmap, null, scaler.scale(pictureSize, frameSize), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureID)
        GLUtils.texImage2D(GLES20.GL_TEXTURE_2D, 0, frame, 0)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
        // texImage2D has already copied the pixels into the texture, so the frame can be freed
        // here.
        frame.recycle()
        // Returns the source picture's size, not the frame size.
        return pictureSize
    }
}

/**
 * [BitmapTextureLoader] for a picture file, decoded when it is loaded.
 */
class FileTextureLoader(private val descriptor: ParcelFileDescriptor?, private val frameSize: Size) : TextureLoader {

    override fun load(textureID: Int, scaler: Scaler): Size {
        // use closes the descriptor; a null descriptor and undecodable data both end in the
        // exception.
        val bitmap = descriptor?.use { BitmapFactory.decodeFileDescriptor(it.fileDescriptor) }
            ?: throw IllegalArgumentException("Cannot decode picture")
        return BitmapTextureLoader(bitmap, frameSize).load(textureID, scaler).also { bitmap.recycle() }
    }
}
