package com.fenriro.sdk.core.render.text

import android.content.Context
import android.content.res.AssetManager
import com.fenriro.sdk.core.ui.TextOnVideoAlignment
import java.io.FileInputStream
import java.io.IOException
import java.io.InputStream
import java.nio.Buffer
import java.nio.ByteBuffer

object TextImageUtils {
    // Stores all font data in memory, better not to load and keep big fonts for long periods.
    @Throws(IOException::class)
    private fun readFontData(reader: InputStream): Buffer {
        // available() is taken as the whole stream length; a stream reporting less than its size
        // truncates the font.
        val size = reader.available()
        // Direct buffers are required by makeTextTexture's asserts and the native call.
        val fontData = ByteBuffer.allocateDirect(size)
        // Reads once into the buffer's backing array; a short read leaves the rest zero-filled.
        reader.read(fontData.array(), fontData.arrayOffset(), size)
        return fontData
    }

    @Throws(IOException::class)
    fun loadFontDataFromAssets(assets: AssetManager, fontFilePath: String): Buffer {
        return assets.open(fontFilePath).use { reader ->
            readFontData(
                reader
            )
        }
    }

    @Throws(IOException::class)
    fun loadFontDataFromFile(fontFilePath: String): Buffer {
        return FileInputStream(fontFilePath).use { reader -> readFontData(reader) }
    }

    // Loads font from resource Id.
    // Stores all font data in memory, better not to load and keep big fonts for long periods.
    @Throws(IOException::class)
    fun loadFontDataFromResourceId(context: Context, resourceId: Int): Buffer {
        return context.resources.openRawResource(resourceId).use { reader ->
            readFontData(reader)
        }
    }

    /**
     * Makes new OpenGL 2D-texture with font specified
     *
     * @param fontData font data (usually from a .ttf file, see `loadFontXXX` methods above)
     * @param utf8Text text to render using the font
     * @param pixels text-image data
     * @param pixelsWidth width in pixels
     * @param pixelsHeight height in pixels
     * @param pixelsStride width stride
     * @param textAlignment text horizontal alignment in pixels data buffer
     * @param textDirection text direction
     * @return new texture id
     */

    fun makeTextTexture(
        fontData: Buffer,
        utf8Text: String,
        pixels: Buffer,
        pixelsWidth: Int,
        pixelsHeight: Int,
        pixelsStride: Int,
        textAlignment: TextOnVideoAlignment,
        textDirection: TextDirection
    ): Int {
        // These asserts run only with JVM assertions on, so normally bad buffers reach native code
        // unchecked.
        assert(fontData.isDirect)
        assert(pixels.isDirect)
        // Four bytes per pixel: a stride of 256 and height of 64 need 65536 bytes. A stride of 0
        // fails this check when assertions are on.
        assert(pixels.capacity() == 4 * pixelsStride * pixelsHeight) // bytes
        return nativeMakeTextTexture(
            fontData, utf8Text, pixels, pixelsWidth, pixelsHeight,
            (if (pixelsStride == 0) pixelsWidth else pixelsStride),
            textAlignment.ordinal - 1,
            textDirection.ordinal
        )
    }

    // JNI
    private external fun nativeMakeTextTexture(
        fontData: Buffer, utf8Text: String,
        pixels: Buffer, pixelsWidth: Int, pixelsHeight: Int, pixelsStride: Int,
        textAlignment: Int,
        textDirection: Int
    ): Int

    /**
     * Ordinals are passed to native code; reordering constants changes behavior.
     */
    enum class TextDirection {
        LEFT_TO_RIGHT,
        RIGHT_TO_LEFT
    }

    /**
     * The native library loads when the object is first accessed, before any JNI call.
     */
    init {
        System.loadLibrary("imutils")
    }
}
