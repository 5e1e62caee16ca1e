/*
 * Holds PCM samples with their rate and channel count, and reduces a time window of them to
 * averaged amplitude blocks. resample maps millisecond offsets to sample indexes in proportion to
 * the longer of the play and total durations, then averages absolute values over fixed-size runs.
 * Equality compares all three fields. writeToParcel writes each Short widened to Int, and the
 * creator reads them back in the same order.
 */
package com.fenriro.sdk.core.domain

import android.os.Parcel
import android.os.Parcelable
import com.fenriro.sdk.core.ext.SdkLogger
import kotlin.math.abs

data class SoundRawData(
    val sampleRate: Int,
    val channel: Int,
    val samples: List<Short>
) : Parcelable {

    fun resample(
        numBlocks: Float,
        playDurationMs: Long,
        totalAudioDurationMs: Long,
        startOffsetMs: Long
    ): List<Float> {
        val finalResampledList = arrayListOf<Float>()
        // Offsets are scaled against the longer duration, so indexes stay proportional even when
        // playback is longer than the audio.
        val maxDuration = maxOf(playDurationMs, totalAudioDurationMs)
        val sampleSize = samples.size.toDouble()

        if (maxDuration == 0L) {
            SdkLogger.warning(TAG_SOUND_RAW, "Cannot resample: max duration 0")
            return emptyList()
        }
        // Example: 1000 samples, maxDuration 10000, offset 2000 and play 5000 give startIndex 200
        // and endIndex 700, and both indexes are clamped to lastIndex.
        var startIndex =
            minOf(((startOffsetMs / maxDuration.toFloat()) * sampleSize).toInt(), samples.lastIndex)
        val endIndex = minOf(
            (((startOffsetMs + playDurationMs) / maxDuration.toFloat()) * sampleSize).toInt(),
            samples.lastIndex
        )

        SdkLogger.debugInternal(
            TAG_SOUND_RAW, """
                Resample indexes [$startIndex..$endIndex], samples = $sampleSize, blocks = $numBlocks
                Durations: total audio = $totalAudioDurationMs, play = $playDurationMs, offset = $startOffsetMs
            """.trimIndent()
        )

        // A zero-length window, or one where both indexes clamp to lastIndex, returns no blocks.
        if (startIndex == endIndex) {
            return emptyList()
        }

        var averageSampleSum = 0
        var averageSampleSumIndex = 0
        // Integer block length: indexes 200..700 with 100 blocks gives 5. The loop is inclusive,
        // so 501 samples are read and the last one spills into a partial block. If the window is
        // shorter than numBlocks, blockSize is 0, no block ever completes, and the whole window
        // becomes one average after the loop.
        val blockSize = ((endIndex - startIndex) / numBlocks).toInt()

        while (startIndex <= endIndex) {
            val absoluteValue = abs(samples[startIndex].toInt())
            averageSampleSum += absoluteValue
            averageSampleSumIndex++

            if (averageSampleSumIndex == blockSize) {
                val averageValue = averageSampleSum.toFloat() / averageSampleSumIndex

                finalResampledList.add(averageValue)

                averageSampleSum = 0
                averageSampleSumIndex = 0
            }

            startIndex++
        }

        // Flushes the leftover partial block so the trailing samples are still counted.
        if (averageSampleSumIndex != 0) {
            val averageValue = averageSampleSum.toFloat() / averageSampleSumIndex

            finalResampledList.add(averageValue)
        }

        return finalResampledList
    }

    override fun toString(): String {
        return "Sample rate: $sampleRate, Number of channels: $channel Data size: ${samples.size}"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is SoundRawData) return false

        if (sampleRate != other.sampleRate) return false
        if (channel != other.channel) return false
        if (samples != other.samples) return false

        return true
    }

    override fun hashCode(): Int {
        var result = sampleRate
        result = 31 * result + channel
        // Hashes sample content through a ShortArray copy, so lists that are equal under equals
        // also hash alike.
        result = 31 * result + samples.toShortArray().contentHashCode()
        return result
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(sampleRate)
        dest.writeInt(channel)
        dest.writeInt(samples.size)
        // Every sample goes out as an Int after the count, and createFromParcel depends on exactly
        // this order.
        samples.asIterable().forEach { dest.writeInt(it.toInt()) }
    }

    companion object CREATOR : Parcelable.Creator<SoundRawData> {

        override fun createFromParcel(parcel: Parcel): SoundRawData {
            val sampleRate = parcel.readInt()
            val channel = parcel.readInt()
            val sampleSize = parcel.readInt()
            val samples = arrayListOf<Short>()

            repeat(sampleSize) {
                // Narrows each Int back to Short, matching the widening done in writeToParcel.
                val sample = parcel.readInt().toShort()
                samples.add(sample)
            }

            return SoundRawData(sampleRate, channel, samples)
        }

        override fun newArray(size: Int): Array<SoundRawData?> {
            return arrayOfNulls(size)
        }
    }
}

const val TAG_SOUND_RAW = "SoundRawData"
