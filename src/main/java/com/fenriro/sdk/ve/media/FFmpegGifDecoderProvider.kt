/*
 * Builds one decoder per GIF source that turns frames into GL texture uploads. provide reads the
 * whole source into memory and parses it at once. frameToTexture serves a frame from the shared
 * cache, keyed by source and frame index, or decodes it and stores the result. It then uploads the
 * frame into the texture bound on the current GL context, so it must run on a thread that has that
 * context. release drops the parser state and all cached frames of that source.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.opengl.GLES20
import android.opengl.GLUtils
import android.util.Size
import com.bumptech.glide.gifdecoder.GifDecoder as GlideGifDecoder
import com.bumptech.glide.gifdecoder.StandardGifDecoder
import com.fenriro.sdk.effects.ve.`object`.GifDecoder
import com.fenriro.sdk.effects.ve.`object`.GifDecoderProvider
import java.io.IOException
import java.nio.ByteBuffer

/**
 * Decodes GIF stickers frame by frame (Glide's GIF decoder) and keeps the decoded frames in [cache].
 */
class FFmpegGifDecoderProvider(
    private val context: Context,
    private val cache: GifFramesCache
) : GifDecoderProvider {

    override fun provide(uri: Uri): GifDecoder {
        // A null stream from the resolver is reported as an IOException.
        val bytes = context.contentResolver.openInputStream(uri)?.use { it.readBytes() }
            ?: throw IOException("Cannot read gif $uri")
        return FrameDecoder(uri, bytes)
    }

    private inner class FrameDecoder(private val uri: Uri, bytes: ByteArray) : GifDecoder {

        private val decoder = StandardGifDecoder(BitmapProvider()).apply {
            // A parse status other than OK makes construction fail, so provide throws instead of
            // returning a broken decoder.
            if (read(bytes) != GlideGifDecoder.STATUS_OK) throw IOException("Cannot decode gif $uri")
        }
        private val size = Size(decoder.width, decoder.height)
        /**
         * Each frame's delay is turned into a Long, and the list has one entry per frame.
         */
        private val durations = List(decoder.frameCount) { decoder.getDelay(it).toLong() }

        override fun getSize(): Size = size

        override fun getFrameDurationsMs(): List<Long> = durations

        override fun frameToTexture(frameIndex: Int) {
            val key = GifFramesCache.CacheKey(uri, frameIndex)
            val pixels = cache.get(key) ?: decodeFrame(frameIndex).also { cache.set(key, it) }
            // Cached buffers are reused, and copying pixels leaves the position at the end, so the
            // position is reset before each upload.
            pixels.rewind()
            // Replaces the whole level-0 image of the bound texture with RGBA bytes of the GIF's
            // size.
            GLES20.glTexImage2D(
                GLES20.GL_TEXTURE_2D, 0, GLES20.GL_RGBA, size.width, size.height, 0,
                GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels
            )
        }

        /** Frames depend on the ones before them, so the decoder steps from the start up to [frameIndex]. */
        private fun decodeFrame(frameIndex: Int): ByteBuffer {
            decoder.resetFrameIndex()
            var bitmap: Bitmap? = null
            // Frame 3, for example, takes four advance calls, and the bitmap from the last one is
            // kept.
            repeat(frameIndex + 1) {
                decoder.advance()
                bitmap = decoder.nextFrame
            }
            val frame = bitmap ?: throw IOException("Cannot decode frame $frameIndex of $uri")
            // A direct buffer sized to the bitmap's bytes, so GL can read it.
            val buffer = ByteBuffer.allocateDirect(frame.byteCount)
            frame.copyPixelsToBuffer(buffer)
            return buffer
        }

        override fun release() {
            decoder.clear()
            // Evicts every cached frame of this source, not only the ones this decoder created.
            cache.evict(uri)
        }
    }

    /**
     * Allocates new arrays and bitmaps on each request, with no pooling; only bitmaps are actively
     * freed, by recycling them.
     */
    private class BitmapProvider : GlideGifDecoder.BitmapProvider {
        override fun obtain(width: Int, height: Int, config: Bitmap.Config): Bitmap =
            Bitmap.createBitmap(width, height, config)

        override fun release(bitmap: Bitmap) = bitmap.recycle()
        override fun obtainByteArray(size: Int) = ByteArray(size)
        override fun release(bytes: ByteArray) {}
        override fun obtainIntArray(size: Int) = IntArray(size)
        override fun release(array: IntArray) {}
    }
}
