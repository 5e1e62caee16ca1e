/*
 * Wraps a native decoder behind VideoDecoder: the constructor turns the source into a readable
 * path and gets a native handle, and each public method forwards to a native call with that
 * handle. Native code reports back through decoderCallback. onMetaReceived builds decodeParams
 * from the container size, rotation, color format and the listener's draw parameters, and
 * onFrameDecoded hands each frame to frameListener with those params, so frames rely on metadata
 * having been received first. An unsupported color format sets a flag that blocks frame delivery
 * and makes play report failure.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.core.ext.SdkLogger
import java.nio.ByteBuffer
import kotlin.ranges.LongRange

class FFmpegVideoDecoder(
    context: Context,
    sourceUri: Uri,
    queueLimit: Int = DEFAULT_QUEUE_LIMIT,
    private val frameListener: DecoderOutputBuffer.FrameListener,
    private val formatListener: VideoDecoder.FormatListener
) : VideoDecoder {

    companion object {
        private const val TAG = "FFmpegMovieDecoder"
        /**
         * Default cap passed to nativeInit as maxQueueSize.
         */
        private  const val DEFAULT_QUEUE_LIMIT = 6

        /**
         * Runs when the class is first initialized, so the library is loaded before any external
         * method below can be called.
         */
        init {
            System.loadLibrary("native-ve-sdk")
        }
    }

    /**
     * Handed to nativeInit as the listener through which native code delivers metadata, seek
     * results and frames.
     */
    interface DecodeCallback {
        fun onMetaReceived(
            containerWidth: Int,
            containerHeight: Int,
            colorFormat: Int,
            rotationDegrees: Int,
            frameRate:Int,
            startPtsUs:Long,
            endPtsUs:Long
        )

        fun onSeekPerformed(ptsUs: Long)

        fun onFrameDecoded(index: Int, buffer: ByteBuffer, presentationTimeUs: Long)
    }

    /**
     * Set only when an unsupported color format is reported and never cleared, so it blocks frames
     * and fails play for the rest of this instance's life.
     */
    private var isErrorAcquired = false

    private lateinit var decodeParams : DecodeParams
    private val decoderCallback = object : DecodeCallback {
        override fun onMetaReceived(
            containerWidth: Int,
            containerHeight: Int,
            colorFormat: Int,
            rotationDegrees: Int,
            frameRate:Int,
            startPtsUs:Long,
            endPtsUs:Long) {

            SdkLogger.debug(TAG, "Receive meta")
            // A color format of -1 is treated as unsupported; decodeParams stays unset and
            // decoding is interrupted.
            if (colorFormat == -1){
                SdkLogger.warning(TAG, "Unsupported color format!")
                isErrorAcquired = true
                requestStop()
                return
            }
            formatListener.onMetaReceived(LongRange(start = startPtsUs,endPtsUs),frameRate)
            // Called after onMetaReceived, so the listener has already seen the time range and
            // frame rate when it supplies draw params.
            val drawParams = formatListener.requestDrawParams()
            decodeParams = DecodeParams(
                containerWidth,
                containerHeight,
                rotationDegrees,
                colorFormat,
                drawParams.drawParams,
                drawParams.drawSize
            )
            formatListener.onVideoFormatLoaded(decodeParams)
        }

        override fun onSeekPerformed(ptsUs: Long) {
            formatListener.onSeekPerformed(ptsUs)
        }

        override fun onFrameDecoded(index: Int, buffer: ByteBuffer, presentationTimeUs: Long) {
            // Frames that arrive after a color-format error are dropped without calling the
            // listener.
            if(isErrorAcquired) return
            frameListener.onVideoBufferDecoded(
                decodeParams,
                index,
                buffer,
                presentationTimeUs,
                0
            )
        }
    }

    private val decoderHandle: Long

    init {
        val path = FFmpegHelper.getSafPathForRead(context, sourceUri)
        // A null path is passed to native code as an empty string; play treats a handle of -1 as
        // failure.
        decoderHandle = nativeInit(path ?: "", queueLimit, decoderCallback)
    }

    override fun seekTo(frameUs: Long) {
        nativeSeekTo(decoderHandle, frameUs)
    }

    override fun releaseBuffer(index: Int) {
        nativeReleaseBuffer(decoderHandle, index)
    }

    override fun play(): MediaDecoder.PlayResult {
        // Short-circuit order means nativeDecode is never called with a -1 handle, and a flagged
        // error turns even a successful decode into FAILED.
        return if (decoderHandle != -1L && nativeDecode(decoderHandle) && !isErrorAcquired) {
            MediaDecoder.PlayResult.FINISHED
        } else {
            MediaDecoder.PlayResult.FAILED
        }
    }

    override fun requestStop() {
        nativeInterrupt(decoderHandle)
    }

    override fun clear() {
        nativeClear(decoderHandle)
    }

    //Разбор потока и инициализация декодера
    private external fun nativeInit(path: String, maxQueueSize: Int, listener: DecodeCallback): Long

    //Декодирование
    private external fun nativeDecode(handle: Long): Boolean

    //Завершение
    private external fun nativeClear(handle: Long)

    //Остановка
    private external fun nativeInterrupt(handle: Long)

    //Перемещение к кадру
    private external fun nativeSeekTo(handle: Long, positionUs: Long)

    //Освобождение буфера
    private external fun nativeReleaseBuffer(handle: Long, bufferId: Int)

}
