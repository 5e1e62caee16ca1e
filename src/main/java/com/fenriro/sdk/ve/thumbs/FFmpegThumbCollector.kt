/*
 * Bridges a native thumbnail decoder to Kotlin through a handle that is created when the object is
 * constructed and released by destroy. setParams turns each video's parameters into meta objects
 * and hands them to the native side with the thumb height. collectFirstFrames and collect then ask
 * the decoder for frames, and each decoded bitmap comes back through a callback object that
 * forwards it to the worker callback under a parsed UUID. Calls are expected between construction
 * and destroy, since every one of them passes the current handle.
 */
package com.fenriro.sdk.ve.thumbs

import android.content.Context
import android.graphics.Bitmap
import android.net.Uri
import android.os.ParcelUuid
import com.fenriro.sdk.core.Rotation
import com.fenriro.sdk.ve.media.FFmpegHelper
import java.util.UUID

/**
 * Single video' thumbs collector JNI bridge
 *
 * @param context Application context to acquire SAF file descriptor (if it's possible)
 * @param callback Worker results handler that is invoked from the native decoder
 */
internal class FFmpegThumbCollector(
    private val context: Context,
    private val callback: ThumbCollectorWorkerCallback
): ThumbCollectorWorker {

    @Suppress("TooManyFunctions")
    private interface NativeDecodeThumbnailCallback {
        fun onDecoded(uuid: String, index: Int, bitmap: Bitmap?)
    }

    // Native worker pointer
    private var nativeHandle: Long = 0L

    // Metas from the previous call, used to reuse already resolved paths
    private var previousMeta = emptyArray<NativeSingleVideoRangeThumbsMeta>()

    init {
        nativeHandle = nativeInit(object: NativeDecodeThumbnailCallback {

            // The native side passes the UUID as a string, and UUID.fromString throws if that
            // string is malformed.
            override fun onDecoded(uuid: String, index: Int, bitmap: Bitmap?) {
                callback.handleThumbnailResult(
                    uuid = ParcelUuid(UUID.fromString(uuid)),
                    index = index,
                    bitmap = bitmap
                )
            }

        })
    }

    override fun setParams(
        config: ThumbRequestParams.ThumbsConfig,
        videoParams: List<ThumbSingleVideoParams>
    ) {
        // A video whose uuid was in the previous call keeps its earlier path, so the file
        // descriptor path is looked up again only for new uuids. The array then replaces
        // previousMeta, so uuids missing from this call are forgotten.
        val meta = Array(videoParams.size) { index ->
            videoParams[index].run {
                val uuid = meta.uuid.toString()
                val prevPath = previousMeta.firstOrNull { it.uuid == uuid }?.path

                NativeSingleVideoRangeThumbsMeta(
                    uuid = uuid,
                    path =
                        prevPath ?:
                        FFmpegHelper.getSafPathForRead(context, requestParams.uri).orEmpty(),
                    startOnSourceMicroSec = meta.startOnSourceMicroSec,
                    durationMicroSec = meta.durationMicroSec,
                    thumbsCount = meta.thumbsCount,
                    rotation = meta.rotation,
                    lastRemainderPart = meta.lastThumbRemainderPart
                )
            }
        }.also { previousMeta = it }

        nativeSetParams(
            handle = nativeHandle,
            meta = meta,
            height = config.height
        )
    }

    override fun collectFirstFrames() =
        nativeCollectFirstFrames(nativeHandle)

    override fun collect(thumbIndices: List<IntRange>): Boolean {
        // Each range adds its first and last index as a pair, so 0..4 and 10..12 become [0, 4, 10,
        // 12].
        val thumbs = thumbIndices.flatMapTo(ArrayList()) {
            listOf(it.first, it.last)
        }.toIntArray()

        // With no ranges the native decoder is not called, and the result is true.
        return if (thumbs.isNotEmpty()) nativeDecodeThumbnails(nativeHandle, thumbs)
        else true
    }

    override fun stop() =
        nativeInterruptDecoder(nativeHandle)

    override fun destroy() {
        nativeDestroy(nativeHandle)
        // The handle is zeroed so that later calls pass 0 instead of the released pointer.
        nativeHandle = 0L
    }

    private external fun nativeInit(callback: NativeDecodeThumbnailCallback): Long
    private external fun nativeDestroy(handle: Long)
    private external fun nativeSetParams(
        handle: Long,
        meta: Array<NativeSingleVideoRangeThumbsMeta>,
        height: Int
    )
    private external fun nativeCollectFirstFrames(handle: Long): Boolean
    // List of desired thumbnails to decode (start, end)
    private external fun nativeDecodeThumbnails(handle: Long, thumbs: IntArray): Boolean
    private external fun nativeInterruptDecoder(handle: Long)

    /**
     * Native rotation object has to be set up with a [Rotation] value.
     * Do not change rotation value type.
     */
    private class NativeSingleVideoRangeThumbsMeta(
        val uuid: String,
        val path: String,
        val startOnSourceMicroSec: Long,
        val durationMicroSec: Long,
        val thumbsCount: Int,
        val rotation: Rotation,
        val lastRemainderPart: Double
    )
}
