/*
 * Decodes several music tracks in parallel, trims each to its window in the source, and mixes them
 * into one stream that is handed to onNewData. Worker threads run AudioDecodeWorker instances.
 * Their frames arrive in onNewFrameReceived, where they are cut and re-timed, may pass through a
 * TrackAudioFormatter, and end up in a shared queue. The thread that calls decode drains that
 * queue into the mixer until every worker thread has ended. It then flushes or discards the mixer
 * and releases the workers and formatters. requestStop may be called from another thread to end
 * early and drop pending output.
 */
package com.fenriro.sdk.ve.media

import android.content.Context
import android.os.ParcelUuid
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.ext.intValue
import com.fenriro.sdk.core.media.AudioSamplesHolder
import com.fenriro.sdk.core.media.AudioSourcesMixer
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.TimeUtils
import com.fenriro.sdk.ve.processing.AudioDecodeWorker
import com.fenriro.sdk.ve.processing.AudioFrameParams
import java.util.concurrent.LinkedBlockingQueue
import kotlin.concurrent.thread

class ContinuousAudioDecodeWork(
    context: Context,
    audios: List<MusicEffect>,
    private val onNewData: (AudioSamplesHolder) -> Unit,
    private val audioFormatters: Map<ParcelUuid, TrackAudioFormatter> = emptyMap(),
) {
    /**
     * Each track is placed on the timeline at its start and lasts its effect duration, both
     * converted from milliseconds to seconds; mixed output goes to processSamples.
     */
    private val mixer = AudioSourcesMixer(
        audios.map {
            AudioSourcesMixer.Source(
                it.uuid,
                Rational(it.startOnTimelineMs, 1000L),
                Rational(it.effectDurationMs, 1000L),
                it.volume
            )
        },
        onNewData = ::processSamples
    )
    /**
     * With capacity Int.MAX_VALUE, put from the decoder threads practically never blocks on a slow
     * mixer.
     */
    private val queue = LinkedBlockingQueue<AudioFrameParams>(Int.MAX_VALUE)
    private val outputFormat = AudioDecoder.Format(
        RecordingParams.getAudioFormatEncoding(),
        RecordingParams.getChannelCount(),
        RecordingParams.getAudioSampleRate()
    )
    /**
     * Per track, the source window in seconds, with the end taken from the normal-speed duration;
     * the third value starts equal to start and is moved when onNewFrameReceived cuts the start of
     * a frame.
     */
    private val audioParams = audios.associate {
        val start = Rational(it.startOnSourceMs, 1000L)
        val end = Rational(it.startOnSourceMs + it.normalSpeedEffectDurationMs, 1000L)
        it.uuid to SingleAudioParams(
            start,
            end,
            start
        )
    }.toMutableMap()
    private val sampleSize = TimeUtils.getBytesPerSample(outputFormat.format)
    /**
     * Bytes of output audio per second; for example, 44100 Hz, 2 channels and 2-byte samples give
     * 176400.
     */
    private val timeToPosMultiplier = Rational(
        outputFormat.sampleRate.toLong() * outputFormat.channelCount * sampleSize
    )
    /**
     * Workers are ordered by timeline start, and each is seeked to its source start before any
     * decoding.
     */
    private val workers = audios.sortedBy {
        it.startOnTimelineMs
    }.map {
        AudioDecodeWorker(
            context,
            it.uuid,
            it.playUri,
            outputFormat,
            AudioDecodeWorkDecodersProvider.DEFAULT,
            ::onNewFrameReceived
        ).apply {
            seekTo(Rational(it.startOnSourceMs, 1000L))
        }
    }
    private val allWorkers = workers.associateBy {
        it.uuid
    }

    // Workers are spread round-robin over the decoding threads
    private val workerChunks = mutableListOf<MutableList<AudioDecodeWorker>>().apply {
        // Processor count minus two, raised to at least 2 and then capped at the worker count, so
        // it is 0 with no workers and 1 with one.
        val cores = (Runtime.getRuntime().availableProcessors() - 2).coerceAtLeast(MIN_THREADS_COUNT).coerceAtMost(workers.count())

        val optimalSize = if (cores > 0) workers.count() / cores else 0
        val additional = if (cores > 0) workers.count() % cores else 0

        // Chunk i takes workers i, i+cores, i+2*cores and so on, and the first 'additional' chunks
        // get one extra; for example, 3 workers on 2 threads give chunk 0 = [0, 2] and chunk 1 =
        // [1].
        repeat(cores) { i ->
            val size = optimalSize + (additional >= i + 1).intValue()
            add(
                MutableList(size) { k ->
                    workers[k * cores + i]
                }
            )
        }
    }

    fun decode() {
        val threads = workerChunks.map { chunk ->
            thread {
                while (chunk.isNotEmpty()) {
                    // A worker leaves its chunk once decode returns something other than PAUSED
                    // and its formatter, if any, reports finished; the formatter is drained into
                    // the queue before each decode.
                    chunk.removeAll { worker ->
                        val formatter = audioFormatters[worker.uuid]
                        formatter?.flushSamples(worker.uuid)
                        val isFinished = formatter?.isFinished ?: true
                        worker.decode() != MediaDecoder.PlayResult.PAUSED && isFinished
                    }
                }
            }
        }

        // poll returns at once, so this loop keeps spinning until the threads have ended and the
        // queue is empty.
        while (true) {
            val item = queue.poll()

            if (item == null) {
                if (threads.isEmpty()) {
                    break
                }

                val anyAlive = threads.any { it.isAlive }
                // A frame put between the empty poll and the threads' end is still in the queue.
                if (!anyAlive && queue.isEmpty()) {
                    break
                }
            } else {
                mixer.addSamples(item.uuid, item.data)
            }
        }

        // After a stop, the mixer's pending samples are released instead of being flushed to
        // onNewData.
        if (!isStopRequested) {
            mixer.flush()
        } else {
            mixer.releaseSamples()
        }

        allWorkers.values.forEach {
            it.release()
        }

        audioFormatters.values.forEach { formatter ->
            formatter.release()
        }
    }

    /**
     * Written by requestStop, possibly from another thread, and read by decode and processSamples.
     */
    @Volatile
    var isStopRequested = false
        private set

    fun requestStop() {
        isStopRequested = true

        allWorkers.forEach {
            it.value.requestStop()
        }
    }

    private fun onNewFrameReceived(params: AudioFrameParams) {
        val (uuid, frame) = params
        val pos = frame.timestampSec
        val singleParams = audioParams.getValue(uuid)
        val (start, end, adjustedStart) = singleParams
        val buffer = frame.buffer
        // Frame length in seconds: buffer bytes divided by bytes per second.
        val dur = Rational(frame.buffer.limit().toLong(), timeToPosMultiplier.num)

        // An empty buffer is passed on, only re-timed.
        val newFrame = if (buffer.capacity() == 0) {
            frame.createCopy(pos - adjustedStart, buffer)
        } else if (pos < start) { //Cut start
            val diff = start - pos
            val aligned = (diff * timeToPosMultiplier).toInt()
            val bytePos = aligned - aligned % (sampleSize * outputFormat.channelCount)
            if (bytePos < buffer.limit()) {
                val newStartTime = adjustedStart - diff + Rational(bytePos.toLong(), timeToPosMultiplier.num)
                audioParams[uuid] = singleParams.copy(
                    adjustedStartSec = newStartTime
                )
                buffer.position(bytePos)
                frame.createCopy(Rational(), buffer.slice())
            } else {
                null
            }
        } else if (pos + dur < end) { //Try not cut end
            frame.createCopy(pos - adjustedStart, buffer)
        } else { // Cut end
            // Reaching end stops this worker, and the overshoot in bytes, rounded down to a whole
            // sample frame, is cut from the limit; for example, pos 4.99 s, length 0.02 s and end
            // 5 s drop 1764 bytes, and a frame the overshoot fully covers is dropped.
            allWorkers.getValue(uuid).requestStop()
            val bytePos = ((pos + dur - end) * timeToPosMultiplier).toInt()
            val aligned = bytePos - bytePos % (sampleSize * outputFormat.channelCount)
            if (aligned < buffer.limit()) {
                buffer.limit(buffer.limit() - aligned)
                frame.createCopy(pos - adjustedStart, buffer)
            } else {
                null
            }
        }
        if (newFrame != null) {
            val formatter = audioFormatters[uuid]
            // With a formatter, the frame goes through it and whatever it yields is queued;
            // without one, the frame is queued directly.
            if (formatter != null) {
                formatter.addSamples(newFrame)
                formatter.flushSamples(uuid)
            } else {
                queue.put(AudioFrameParams(uuid, newFrame))
            }
        } else {
            // Dropped frames are released here.
            frame.release()
        }
    }

    /**
     * Mixer output reaches onNewData only until a stop is requested; after that it is released.
     */
    private fun processSamples(samples: AudioSamplesHolder) {
        if (!isStopRequested) {
            onNewData(samples)
        } else {
            samples.release()
        }
    }

    companion object {
        private const val MIN_THREADS_COUNT = 2
    }

    /**
     * Moves every frame returned by the formatter's flush into the queue under the given track id.
     */
    private fun TrackAudioFormatter.flushSamples(uuid: ParcelUuid) {
        flush().forEach {
            queue.put(AudioFrameParams(uuid, it))
        }
    }
}
