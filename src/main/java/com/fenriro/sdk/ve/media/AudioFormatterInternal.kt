/*
 * Splits a stream of PCM chunks at the time ranges in info, sends the part inside each range
 * through its own SingleAudioFormatter and passes the rest through unchanged. addSamples only
 * queues input. flush drains that queue through flushInternal, which cuts chunks at range edges,
 * while formatter output arrives through onFormatterNewData in formattedSamples next to the
 * passed-through chunks. flush then restamps every output back to back from currentTimestamp by
 * its byte length. All formatters share one BufferQueue, and when it has no free buffers the
 * unprocessed chunks go back to the front of initialSamples and draining stops until the next
 * flush.
 */
package com.fenriro.sdk.ve.media

import android.os.ParcelUuid
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.media.AudioSamplesHolder
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.core.media.SimpleAudioSamplesHolder
import com.fenriro.sdk.ve.processing.AudioFrameParams
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.LinkedList
import java.util.UUID

internal class AudioFormatterInternal(private val info: List<FormatterInfo>) : TrackAudioFormatter {

    override var isFinished: Boolean = false
    private val queue: BufferQueue = BufferQueue()
    override fun getQueue(): BufferQueue = queue

    private var currentTimestamp: Rational? = null
    private var isInitialized: Boolean = false

    private var formatters: MutableList<FormatterData> = mutableListOf()
    private val formattersToRelease = mutableListOf<SingleAudioFormatter>()

    private val initialSamples = LinkedList<AudioSamplesHolder>()
    private val formattedSamples = LinkedList<AudioSamplesHolder>()

    /**
     * Bytes per frame across all channels; posMultiplier is bytes per second, so 48000 Hz with
     * 2-byte samples and 2 channels gives 4 and 192000.
     */
    private val sampleSize: Int = RecordingParams.getAudioFormatBytes() * RecordingParams.getChannelCount()
    private val posMultiplier: Long = RecordingParams.getAudioSampleRate().toLong() * sampleSize

    private fun SingleAudioFormatter.ConvertResult.isSuccess(): Boolean {
        return this == SingleAudioFormatter.ConvertResult.SUCCESS
    }

    private fun SingleAudioFormatter.ConvertResult.isFinished(): Boolean {
        return this == SingleAudioFormatter.ConvertResult.FAILED || this == SingleAudioFormatter.ConvertResult.FINISHED
    }

    override fun addSamples(data: AudioSamplesHolder) {
        initialSamples += data
        // Formatters are built once, from the first chunk's timestamp, so ranges ending at or
        // before it get none; reset clears the flag so they are rebuilt.
        if (!isInitialized) {
            isInitialized = true
            formatters = createFormatters(data.timestampSec)
        }
    }

    override fun flush(): List<AudioSamplesHolder> {
        // A false return means the chunk was already put back at the front, so stopping keeps the
        // input order until buffers free up.
        while (initialSamples.isNotEmpty()) {
            if (!flushInternal(initialSamples.removeFirst())) {
                break
            }
        }
        val formattedSamplesCopy = formattedSamples.toList()
        formattedSamples.clear()

        // Unless reset supplied a start, the first output's own timestamp becomes the origin; with
        // no output yet nothing is returned and the origin stays unset.
        if (currentTimestamp == null) {
            currentTimestamp = formattedSamplesCopy.firstOrNull()?.timestampSec ?: return emptyList()
        }

        return formattedSamplesCopy
            .filterNot { it is FormatterEofHolder }
            .map { holder ->
                val startTime = requireNotNull(currentTimestamp)
                // Only the last mapped holder decides isFinished, and a zero-capacity holder marks
                // the end of the stream.
                isFinished = holder.buffer.capacity() == 0
                holder.buffer.rewind()
                holder.createCopy(startTime).also {
                    // Each output moves the clock on by its length, so 1920 bytes at 192000 bytes
                    // per second adds 1/100 s and gaps or overlaps in the source timestamps
                    // disappear.
                    currentTimestamp = startTime + audioPosToSec(holder.buffer.remaining())
                }
            }
    }

    override fun reset(fromPts: Rational) {
        currentTimestamp = fromPts
        isFinished = false
        isInitialized = false
        release()
    }

    override fun release() {
        initialSamples.forEach { it.release() }
        initialSamples.clear()
        formattedSamples.forEach { it.release() }
        formattedSamples.clear()

        formatters.forEach {
            it.formatter.clear()
        }
        formatters.clear()

        formattersToRelease.forEach {
            it.clear()
        }
        formattersToRelease.clear()
    }

    private fun createFormatters(fromPts: Rational): MutableList<FormatterData> =
        info
            .filter { it.endSec > fromPts }
            .map {
                FormatterData(
                    startSec = it.startSec,
                    endSec = it.endSec,
                    formatter = SingleAudioFormatter(
                        uuid = ParcelUuid(UUID.randomUUID()),
                        filterGraph = it.filterGraph,
                        bufferQueue = queue,
                        frameListener = ::onFormatterNewData
                    )
                )
            }
            .toMutableList()

    private fun flushInternal(data: AudioSamplesHolder): Boolean {
        val buffer = data.buffer
        val bufferTimestamp = data.timestampSec

        val availableSec = audioPosToSec(buffer.remaining())

        if (!flushPreviousFormatter(data)) {
            return false
        }

        // A formatter whose range holds the chunk start (both ends inclusive) is preferred, then
        // one that starts inside the chunk; with neither, the chunk passes through unformatted.
        val formatter = getCurrentFormatter(bufferTimestamp) ?: formatters.firstOrNull {
            bufferTimestamp < it.startSec && bufferTimestamp + availableSec > it.startSec
        } ?: run {
            formattedSamples += data
            return true
        }

        if (queue.availableBuffers == 0) {
            initialSamples.addFirst(data)
            return false
        }

        // no data, last trigger
        if (buffer.capacity() == 0) {
            // An empty chunk is handed to the formatter as its final trigger; if it is accepted, a
            // plain empty chunk is put back for the next pass, while an EOF marker is consumed.
            return addSamples(formatter, data).also { added ->
                if (added && data !is FormatterEofHolder) {
                    initialSamples.addFirst(data)
                }
            }
        }

        // check head trim
        if (bufferTimestamp < formatter.startSec) {
            // The bytes before the range start are rounded down to whole frames, so a 1939-byte
            // gap with 4-byte frames trims 1936.
            val totalLen = ((formatter.startSec - bufferTimestamp) * Rational(posMultiplier)).toInt()
            val trimLen = totalLen - totalLen % sampleSize

            // copy consumes the source up to its limit, so position is reset; the original holder
            // keeps only the bytes before the range and passes through, while the restamped copy
            // goes to the formatter.
            buffer.position(trimLen)
            val timestamp = bufferTimestamp + Rational(trimLen.toLong(), posMultiplier)
            val subBuffer = SimpleAudioSamplesHolder(timestamp, buffer.copy())
            buffer.position(0)
            buffer.limit(trimLen)

            formattedSamples += data

            return addSamples(formatter, subBuffer)
        }

        // check tail trim
        return if (bufferTimestamp + availableSec >= formatter.endSec) {
            val totalLen = ((bufferTimestamp + availableSec - formatter.endSec) * Rational(posMultiplier)).toInt()
            val trimLen = totalLen - totalLen % sampleSize

            val originalLimit = buffer.limit()
            buffer.limit(buffer.limit() - trimLen)

            val subBuffer = SimpleAudioSamplesHolder(bufferTimestamp, buffer.copy())

            val eofData = FormatterEofHolder(bufferTimestamp + audioPosToSec(subBuffer.buffer.remaining()))

            buffer.limit(originalLimit)
            buffer.position(buffer.limit() - trimLen)

            // The tail after endSec is queued first and stamped with endSec, so whatever follows
            // the range processes it next.
            initialSamples.addFirst(data.createCopy(formatter.endSec, buffer.slice()))

            if (addSamples(formatter, subBuffer)) {
                addSamples(formatter, eofData)
            } else {
                // addSamples already put subBuffer at the front, so the EOF marker goes right
                // after it and before the tail.
                initialSamples.add(1, eofData)
                false
            }
        } else {
            addSamples(formatter, data).also {
                if (it) data.release()
            }
        }
    }

    private fun getCurrentFormatter(timestamp: Rational): FormatterData? =
        formatters.firstOrNull { timestamp >= it.startSec && timestamp <= it.endSec }

    // receives frames produced by the formatters
    internal fun onFormatterNewData(frame: AudioFrameParams) {
        formattedSamples += frame.data
    }

    /**
     * Deals with a formatter whose range ended at or before this chunk but is still active: an EOF
     * marker is fed to it, and other chunks just flush it. Processing goes on only when that
     * worked and no such formatter is left; otherwise the chunk is requeued and false stops the
     * drain.
     */
    private fun flushPreviousFormatter(data: AudioSamplesHolder): Boolean {
        formatters
            .firstOrNull { it.endSec <= data.timestampSec }
            ?.also { prevFormatter ->
                // for some reason flush() was not called on formatter
                val flushed = when {
                    data is FormatterEofHolder -> addSamples(prevFormatter, data)
                    else -> flush(prevFormatter) != SingleAudioFormatter.ConvertResult.RETRY_LATER
                }
                if (!flushed || formatters.any { it.endSec <= data.timestampSec }) {
                    // addSamples has already requeued an EOF marker it rejected, so it is not
                    // added twice.
                    if (flushed || data !is FormatterEofHolder) {
                        initialSamples.addFirst(data) // ! add data to front, it's still unprocessed
                    }
                    return false
                }
            }
        return true
    }

    /**
     * Returns true when the samples were taken or the formatter has ended, in which case the
     * samples are not added. On false they are already back at the front of initialSamples.
     */
    private fun addSamples(formatterData: FormatterData, samples: AudioSamplesHolder): Boolean {
        // need to flush the formatter in any case if add() is successful
        if (formatterData.formatter.addSamples(samples).isSuccess()) {
            flush(formatterData) // I believe we don't care about result here
            return true
        }

        val flushResult = flush(formatterData)
        if (flushResult.isFinished()) return true
        // we can successfully adds and flush only just a few samples in one call (we process samples in loop) in this case let's just wait little bit for queue place
        if (flushResult.isSuccess() && formatterData.formatter.addSamples(samples).isSuccess()) {
            flush(formatterData) // I believe we don't care about result here
            return true
        }
        initialSamples.addFirst(samples)// ! add data to front, it's still unprocessed
        return false
    }

    private fun flush(formatterData: FormatterData): SingleAudioFormatter.ConvertResult {
        // do not flush without buffers
        if (0 == queue.availableBuffers) {
            return SingleAudioFormatter.ConvertResult.RETRY_LATER
        }
        val result = formatterData.formatter.flush()
        if (result.isFinished()) {
            // An ended formatter leaves the active list, so later lookups skip it; its clear()
            // waits until release.
            formattersToRelease += formatterData.formatter
            formatters.remove(formatterData)
        }
        return result
    }

    private fun ByteBuffer.copy(): ByteBuffer {
        // Copies the remaining bytes into a new direct, native-order buffer and leaves the source
        // position at its limit.
        val result = ByteBuffer.allocateDirect(remaining()).order(ByteOrder.nativeOrder())
        result.put(this)
        result.rewind()
        return result
    }

    /**
     * Turns a byte count into exact seconds, so 96000 bytes at 192000 bytes per second is 1/2.
     */
    private fun audioPosToSec(pos: Int) = Rational(pos.toLong(), posMultiplier)

}
