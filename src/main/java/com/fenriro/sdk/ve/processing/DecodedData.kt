/*
 * Closed set of decoder outputs: an error, end of stream, a completed seek position, a raw output
 * buffer with its index and flags, or a texture frame with the surface lock that guards it. Times
 * are in microseconds.
 */
package com.fenriro.sdk.ve.processing

import android.graphics.SurfaceTexture
import com.fenriro.sdk.ve.media.DecodeParams
import com.fenriro.sdk.ve.media.DecoderOutputSurface
import java.nio.ByteBuffer

sealed class DecodedData {
    data class Error(val exception: Exception) : DecodedData()

    object Finish : DecodedData()

    data class SeekPerformed(val seekPositionUs: Long) : DecodedData()

    data class Buffer(
        val params: DecodeParams,
        val dataIndex: Int,
        val data: ByteBuffer,
        val presentationTimeUs: Long,
        val flags: Int
    ) : DecodedData()

    data class Texture(
        val texName: Int,
        val surface: SurfaceTexture,
        val lock: DecoderOutputSurface.SurfaceOutputLock,
        val presentationTimeUs: Long,
        val params: DecodeParams
    ) : DecodedData()
}
