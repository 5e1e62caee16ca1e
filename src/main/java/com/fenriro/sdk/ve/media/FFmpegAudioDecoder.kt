/*
 * Runs one FFmpeg process per play call and streams its raw PCM output into four reusable direct
 * buffers. The indices of these buffers circulate between this decoder and the listener through
 * freeBuffers: decode takes an index, fills that buffer and hands it to frameListener, and
 * releaseBuffer puts the index back. A seekTo call is read only when the next play builds its
 * command. requestStop may come from another thread; the stop flag and the process handle are
 * volatile so the decoding loop sees the change.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.media.AudioFormat
import android.net.Uri
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.ve.processing.FFmpeg
import com.fenriro.sdk.ve.processing.FFprobe
import java.io.InputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.ArrayBlockingQueue

/**
 * Decodes the first audio stream of a source into PCM by running the FFmpeg program; the samples
 * are handed to [frameListener] in buffers that the receiver releases.
 */
internal class FFmpegAudioDecoder(
    private val context: Context,
    private val sourceUri: Uri,
    private val formatListener: AudioDecoder.FormatListener?,
    private val frameListener: AudioDecoder.FrameListener,
    private val outFormat: AudioDecoder.Format,
    private val waitForNewBuffers: Boolean = true,
) : AudioDecoder {

    companion object {
        private const val TAG = "FFmpegAudioDecoder"
        /**
         * Capacity of the free-index queue and the number of buffers that can be with the listener
         * at one time.
         */
        private const val BUFFERS = 4
        private const val SAMPLES_PER_BUFFER = 1024
    }

    private val freeBuffers = ArrayBlockingQueue<Int>(BUFFERS)
    private val buffers = arrayOfNulls<ByteBuffer>(BUFFERS)

    @Volatile
    private var seekUs = 0L

    @Volatile
    private var isStopRequested = false

    @Volatile
    private var process: Process? = null

    override fun seekTo(frameUs: Long) {
        // Negative positions are clamped to zero; the value sets both the FFmpeg start position
        // and the base of the presentation times.
        seekUs = frameUs.coerceAtLeast(0L)
    }

    override fun releaseBuffer(index: Int) {
        freeBuffers.offer(index)
    }

    override fun play(): MediaDecoder.PlayResult {
        val path = FFmpegHelper.getSafPathForRead(context, sourceUri) ?: return MediaDecoder.PlayResult.FAILED
        return try {
            val format = resolveFormat(path)
            formatListener?.onAudioFormatLoaded(format)
            // Picks the raw little-endian sample format: 32-bit float when float PCM is requested,
            // otherwise signed 16-bit.
            val pcm = if (format.format == AudioFormat.ENCODING_PCM_FLOAT) "f32le" else "s16le"
            // The -ss option comes before -i, so FFmpeg seeks the input; microseconds become
            // seconds, e.g. 2_500_000 gives "2.5". The -vn option drops video, and "-" sends the
            // samples to standard output.
            val started = FFmpeg(context).execute(
                arrayOf(
                    "-v", "error", "-ss", (seekUs / 1_000_000.0).toString(), "-i", path, "-vn",
                    "-f", pcm, "-ac", format.channelCount.toString(), "-ar", format.sampleRate.toString(), "-"
                )
            )
            process = started
            started.inputStream.use { decode(it, format) }
            // Destroying the process after a stop request gives a nonzero exit code, so a
            // requested stop still counts as finished.
            if (isStopRequested || started.waitFor() == 0) {
                MediaDecoder.PlayResult.FINISHED
            } else {
                MediaDecoder.PlayResult.FAILED
            }
        } catch (e: Exception) {
            SdkLogger.warning(TAG, "Cannot decode audio of $sourceUri", e)
            MediaDecoder.PlayResult.FAILED
        } finally {
            // Runs on every path, including exceptions thrown while reading, so the process does
            // not outlive play.
            process?.destroy()
            process = null
        }
    }

    private fun decode(input: InputStream, format: AudioDecoder.Format) {
        // Bytes per frame across all channels, e.g. stereo 16-bit is 2 × 2 = 4, which makes each
        // buffer 1024 × 4 = 4096 bytes.
        val frameBytes = format.channelCount * if (format.format == AudioFormat.ENCODING_PCM_FLOAT) 4 else 2
        val bufferBytes = SAMPLES_PER_BUFFER * frameBytes
        // The pool is rebuilt on each play, so indices left over from an earlier run are dropped.
        freeBuffers.clear()
        for (i in 0 until BUFFERS) {
            buffers[i] = ByteBuffer.allocateDirect(bufferBytes).order(ByteOrder.nativeOrder())
            freeBuffers.offer(i)
        }
        val chunk = ByteArray(bufferBytes)
        var decodedFrames = 0L
        while (!isStopRequested) {
            var read = 0
            // A pipe read can return fewer bytes than asked for, so the loop keeps reading until
            // the chunk is full or the stream ends (-1).
            while (read < bufferBytes) {
                val n = input.read(chunk, read, bufferBytes - read)
                if (n < 0) break
                read += n
            }
            // Counts whole frames only; a trailing partial frame is not passed on.
            val samples = read / frameBytes
            if (samples == 0) break
            // When waiting is on, this blocks until the listener releases a buffer; when it is
            // off, decoding ends as soon as no buffer is free.
            val index = if (waitForNewBuffers) freeBuffers.take() else freeBuffers.poll() ?: break
            // -1 is the wake-up value that requestStop puts in the queue.
            if (index < 0) break
            frameListener.onBufferQueueStatusUpdated(freeBuffers.size)
            val buffer = requireNotNull(buffers[index])
            buffer.clear()
            buffer.put(chunk, 0, samples * frameBytes)
            buffer.flip()
            // The start position plus the frames already sent. For example, with a 1 s seek at
            // 44100 Hz, the third buffer starts at 1 + 2048/44100 s.
            val presentationTimeSec = Rational(seekUs, 1_000_000) + Rational(decodedFrames, format.sampleRate.toLong())
            frameListener.onAudioBufferDecoded(format, index, buffer, presentationTimeSec, samples)
            decodedFrames += samples
            // A short chunk means the stream has ended, so that chunk is the last one.
            if (read < bufferBytes) break
        }
    }

    /** Channels and sample rate of -1 are taken from the source (read with the FFprobe program). */
    private fun resolveFormat(path: String): AudioDecoder.Format {
        // When both channels and sample rate are set, no probe is run.
        if (outFormat.channelCount > 0 && outFormat.sampleRate > 0) return outFormat
        val probe = FFprobe(context).execute(
            arrayOf(
                "-v", "error", "-select_streams", "a:0", "-show_entries", "stream=sample_rate,channels",
                "-of", "csv=p=0", path
            )
        )
        // The code reads the output as one CSV line and takes the first value as the sample rate
        // and the second as the channel count, e.g. "44100,2".
        val values = probe.inputStream.bufferedReader().use { it.readText() }.trim().split(',')
        probe.waitFor()
        // A missing or non-numeric value throws here; play catches the exception and returns
        // FAILED.
        val sampleRate = values.getOrNull(0)?.toIntOrNull() ?: throw NoTrackFoundException("audio/")
        val channels = values.getOrNull(1)?.toIntOrNull() ?: throw NoTrackFoundException("audio/")
        return outFormat.copy(
            channelCount = if (outFormat.channelCount > 0) outFormat.channelCount else channels,
            sampleRate = if (outFormat.sampleRate > 0) outFormat.sampleRate else sampleRate
        )
    }

    override fun requestStop() {
        // The loop checks this flag before each buffer. The -1 wakes a take that is blocked, and
        // destroying the process ends the read.
        isStopRequested = true
        freeBuffers.offer(-1)
        process?.destroy()
    }

    override fun clear() {
        // After this call the next decode allocates new buffers.
        buffers.fill(null)
        freeBuffers.clear()
    }
}
