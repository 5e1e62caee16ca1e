package com.fenriro.sdk.core.media

import android.os.ParcelUuid
import com.fenriro.sdk.core.data.AudioSamplesMixer
import com.fenriro.sdk.core.domain.Rational
import com.fenriro.sdk.core.ext.max
import com.fenriro.sdk.core.ext.min
import java.nio.ByteBuffer
import java.util.LinkedList
import java.util.UUID
import java.util.concurrent.atomic.AtomicInteger
import kotlin.math.roundToInt

/**
 * Предназначен для микширования аудио из разных источников:
 * - записанный файл
 * - прямое добавление сэмплов
 * когда источники имеют свои собственные временные метки и могут разбиваться автоматически
 * на сэмплированные данные меньшего размера.
 *
 * Свойство [Source.startSec] указывает точку на выходе, в которой должен размещаться источник сэмплов
 *
 * @param onNewData обратный вызов сэмплов, необходимые для помещения уже замапленных сэмплов.
 * Ответственность за освобождение этого объекта слушателем
 */
class AudioSourcesMixer @JvmOverloads constructor(
    sources: List<Source>,
    private val bufferProvider: MediaBufferProvider = DefaultMediaBufferProvider(
        5
    ),
    private val onNewData: (data: AudioSamplesHolder) -> Unit
) {

    // Реальная позиция, до которой были обработаны все сэмплы
    var currentTimestampSec: Rational = Rational()
        private set
    // На True когда произошел переход в ожидание подготовки буфера, а обработка полученных сэмплов
    // не завершена
    var isWaitingForBuffer: Boolean = false
        private set

    private val audioSources = sources.associateBy { it.uuid }
    private val audioDataHolder = sources.associate { it.uuid to LinkedList<AudioSamplesHolder>() }

    private val sampleSize = RecordingParams.getAudioFormatBytes() * RecordingParams.getChannelCount()
    /**
     * A single source at full volume is passed through without mixing, only shifted by its
     * startSec.
     */
    private val shouldSkipProcessing = sources.singleOrNull()?.volume == 1f

    /**
     * @param uuid Уникальный идентификатор источника для использования в разных методах
     * @param startSec Время, после которого источник начинает размещаться на выходе.
     * Если [startSec] = 0, источник начинает размещаться с таймкода 0
     * @param durationSec Продолжительность источника после выноса [startSec].
     * Когда источник завершается (истекла продолжительность
     * или метод [addSamples] получил пустой буфер), обработка сэмплов ниже не реализуется.
     */
    data class Source @JvmOverloads constructor(
        val uuid: ParcelUuid = ParcelUuid(UUID.randomUUID()),
        val startSec: Rational = Rational(),
        val durationSec: Rational = UNSPECIFIED_DURATION,
        val volume: Float
    )

    /**
     * Добавляет новые сэмплы в конец указанного аудио трека.
     * Использует позицию и ограничивает параметры [buffer] для чтения доступных сэмплов.
     *
     * @param uuid Уникальный идентификатор трека
     * @param buffer Сэмплы, которые необходимо добавить
     * @param timestampSec Временная метка указанного списка сэмплов
     */
    fun addSamples(uuid: ParcelUuid, buffer: ByteBuffer, timestampSec: Rational) =
        addSamples(uuid, SimpleAudioSamplesHolder(timestampSec, buffer))

    fun addSamples(uuid: ParcelUuid, data: AudioSamplesHolder) {
        audioDataHolder.getValue(uuid).add(data)
        flush()
    }
    /**
     * Обрабатывает все доступные сэмплы и направляет их в [onNewData] обратный вызов
     */
    fun flush() {
        flushInternal()

        // Silence is sent only after pending data is flushed; if a gap was filled, another flush
        // mixes data that may now start at the new position.
        if(sendEmptySamplesIfNeeded()) {
            flushInternal()
        }
    }

    fun resetPositionTo(positionSec: Rational) {
        currentTimestampSec = positionSec
    }

    /**
     * Очищает все буферы сэмплов
     */
    fun releaseSamples() {
        audioDataHolder.values.forEach { samples ->
            samples.forEach {
                it.release()
            }
            samples.clear()
        }
    }

    /**
     * Возвращает продолжительность источника в указанном ID.
     * Использует предусмотренную или корректировку продолжительности, полученную из прямого добавления сэмплов
     */
    private fun getAdjustedDuration(source: Source): Rational {
        // An empty buffer queued at the end of a source marks its real end, and its timestamp
        // overrides the declared duration.
        return audioDataHolder[source.uuid]?.lastOrNull()?.takeIf(::isEofSignal)?.timestampSec ?: source.durationSec
    }

    /**
     * Определяет, является ли указанный экземпляр [AudioSamplesHolder] сигналом конца потока.
     */
    private fun isEofSignal(holder: AudioSamplesHolder): Boolean = holder.buffer.capacity() == 0

    /**
     * Передает в [onNewData] все результаты, которые возвращает [processAudio]
     */
    private fun flushInternal(){
        while(true) {
            val samples = processAudio() ?: return
            onNewData(samples)
        }
    }

    /**
     * Смешивает доступные сэмплы в буфер размером не более [MAX_BUFFER_SIZE].
     * Возвращает null, когда смешивать нечего
     */
    private fun processAudio(): AudioSamplesHolder? {
        if (!bufferProvider.isAvailable()) {
            isWaitingForBuffer = true
            return null
        } else {
            isWaitingForBuffer = false
        }
        if (!audioDataHolder.values.any { it.isNotEmpty() } || !shouldProcessAudio()) {
            return null
        }

        if (shouldSkipProcessing) {
            // With one source the map has exactly one entry, so first() picks that source.
            val entry = audioDataHolder.entries.first()
            val uuid = entry.key
            val rawFirstSamples = entry.value.pop()
            val result =
                rawFirstSamples.createCopy(rawFirstSamples.timestampSec + audioSources.getValue(uuid).startSec)
            return result
        }

        // Самая ранняя позиция необработанных сэмплов среди источников
        var minTimestampSec = Rational(Long.MAX_VALUE)
        // Самый ранний конец доступных данных среди источников
        var nextMinTimestampSec = Rational(Long.MAX_VALUE)

        for ((uuid, samplesList) in audioDataHolder) {
            if (samplesList.isNotEmpty()) {
                val audioSamples = samplesList.first()
                // Источник завершен
                if (isEofSignal(audioSamples)) {
                    continue
                }

                val (_, startSec) = audioSources.getValue(uuid)

                samplesList.first()
                    .let { audioSamples1 ->
                        minTimestampSec = min(
                            // Позиция приводится ко времени выходной последовательности
                            audioSamples1.timestampSec + startSec
                            + audioBufferPosition2Time(audioSamples1.buffer.position()),
                            minTimestampSec
                        )
                    }

                // Scanning from the tail finds the last non-EOF holder, whose limit is where this
                // source's known data ends.
                for (i in samplesList.indices.reversed()) {
                    val listItem = samplesList[i]
                    if (!isEofSignal(listItem)) {
                        nextMinTimestampSec = min(
                            listItem.timestampSec + startSec
                            + audioBufferPosition2Time(listItem.buffer.limit()),
                            nextMinTimestampSec
                        )
                        break
                    }
                }
            }
        }

        // Every non-empty queue held only an EOF signal, so there is nothing to mix.
        if (minTimestampSec.num == Long.MAX_VALUE) {
            return null
        }

        // Выходной буфер ограничен размером MAX_BUFFER_SIZE и концом доступных данных

        val maxBufferMin = minTimestampSec + audioBufferPosition2Time(MAX_BUFFER_SIZE)
        // Mixing never runs past the earliest data end of any source, so no source is mixed past
        // data it has not delivered yet.
        val maxPossibleTimestamp = min(maxBufferMin, nextMinTimestampSec)

        // Размер выравнивается по границе сэмпла
        val bytesForMix =
            audioTime2BufferPosition(maxPossibleTimestamp - minTimestampSec).toInt().run {
                this - this % sampleSize
            }

        if (bytesForMix <= 0) {
            return null
        }

        val (bufferIndex, outputBuffer) = bufferProvider.provide(size = bytesForMix)

        outputBuffer.apply {
            // The limit is set before erase so only the bytes for this mix are zeroed.
            limit(bytesForMix)
            rewind()
            AudioSamplesMixer.erase(this)
        }

        // На этом шаге мы микшируем все сэмплы, которые находятся перед указанной позицией микширования

        audioDataHolder.entries.forEach { (uuid, samplesList) ->
            val audioSamples = samplesList.firstOrNull() ?: return@forEach
            val (_, startSec) = audioSources.getValue(uuid)

            val audioSamplesBuffered =
                audioBufferPosition2Time(audioSamples.buffer.position())
            val curTimestampSec = audioSamples.timestampSec + startSec + audioSamplesBuffered
            // Сэмплы источника начинаются после конца выходного буфера
            if (curTimestampSec > maxPossibleTimestamp) {
                return@forEach
            }

            audioTime2BufferPosition(curTimestampSec - minTimestampSec).toInt().let { buffPos ->
                outputBuffer.position(
                    (buffPos - buffPos % sampleSize).coerceAtLeast(0)
                )
            }

            // All queued holders are mixed one after another from the current output position;
            // holders fully consumed are released and dropped, partly consumed ones keep their
            // position for the next call.
            val iterator = samplesList.iterator()
            while (iterator.hasNext()) {
                val item = iterator.next()
                if (!isEofSignal(item)) {
                    AudioSamplesMixer.mixSamples(
                        item.buffer,
                        outputBuffer,
                        (MAX_VOLUME * audioSources.getValue(uuid).volume).roundToInt()
                    )

                    if (!item.buffer.hasRemaining()) {
                        item.release()
                        iterator.remove()
                    }
                }
            }
        }

        outputBuffer.apply {
            // The output is rewound to 0 so the listener reads it from the start, up to the limit
            // set earlier.
            rewind()
        }

        val calculatedEndPosInSec: Rational =
            minTimestampSec + audioBufferPosition2Time(outputBuffer.limit())

        val outTimestamp = minTimestampSec
        // The position advances by the whole output length even where some sources had no data,
        // which leaves silence there.
        currentTimestampSec = calculatedEndPosInSec
        return SamplesResult(outTimestamp, outputBuffer, bufferIndex)
    }

    private fun shouldProcessAudio(): Boolean {
        val activeAudioEntry = audioDataHolder.entries
            .filter { (uuid, _) ->
                val audioSource = audioSources.getValue(uuid)
                val startOffset = currentTimestampSec

                when {
                    // Позиция ещё не была достигнута
                    audioSource.startSec > startOffset -> {
                        false
                    }
                    // Длительность указана
                    audioSource.durationSec != UNSPECIFIED_DURATION -> {
                        val endTime = audioSource.startSec + getAdjustedDuration(audioSource)
                        val singleItem = audioDataHolder.getValue(uuid).singleOrNull()
                        when {
                            // Источник уже завершился
                            endTime <= startOffset -> false
                            // В очереди остался только сигнал конца потока
                            singleItem?.let(::isEofSignal) == true -> false
                            else -> true
                        }
                    }
                    else -> audioDataHolder.getValue(uuid).singleOrNull()?.let(::isEofSignal) != true
                }
            }

        // Mixing waits until every active source has real samples queued; otherwise a source
        // arriving later would be missed in this window.
        return activeAudioEntry.isNotEmpty() && activeAudioEntry.all { (_, dataHolder) ->
            dataHolder.any { !isEofSignal(it) }
        }
    }

    /**
     * Отправляет тишину в промежутке между источниками, должен вызываться только после завершения обработки аудио-данных
     */
    private fun sendEmptySamplesIfNeeded(): Boolean {
        // Проверяем, находится ли текущая позиция в диапазоне [startSec, startSec + durationSec) источника
        // Если вхождение в любой диапазон начального и конечного времени обнаружено, то не отправляем
        // пустой буфер
        val doesAnySourceInTheMiddle = audioSources.values
            .any { currentTimestampSec >= it.startSec && (getAdjustedDuration(it) == UNSPECIFIED_DURATION || currentTimestampSec < it.startSec + getAdjustedDuration(it)) }

        if (doesAnySourceInTheMiddle) {
            return false
        }

        // The gap starts at the latest end among finished sources, but never before the current
        // position.
        var minAcceptableTimestamp = currentTimestampSec
        var nearestFarSource = Rational(Long.MAX_VALUE)
        audioSources.values.forEach {
            val sourceEndTime = it.startSec + getAdjustedDuration(it)
            // Проводим активную фильтрацию объектов, которые меньше текущего (завершенные)
            if (sourceEndTime <= currentTimestampSec) {
                minAcceptableTimestamp = max(minAcceptableTimestamp, sourceEndTime)
            }
            // Рассматривайте объекты, которые для новых данных, чтобы найти, когда фактически
            // начинаются данные
            if (it.startSec > currentTimestampSec) {
                nearestFarSource = min(nearestFarSource, it.startSec)
            }
        }

        // Silence is sent only when a later source exists; after the last source ends nothing is
        // produced.
        if (nearestFarSource.num != Long.MAX_VALUE && minAcceptableTimestamp < nearestFarSource) {
            sendEmptySamples(minAcceptableTimestamp, nearestFarSource)
            return true
        }
        return false
    }

    private fun sendEmptySamples(from: Rational, to: Rational) {
        // The flag is cleared here and set again only when the pool runs out, which leaves the
        // rest of the gap unsent.
        isWaitingForBuffer = false
        // Выравнивание по границе сэмпла, иначе остаток меньше сэмпла никогда не будет записан
        var emptySamplesLeft = audioTime2BufferPosition(to - from).toInt().let { it - it % sampleSize }
        while(emptySamplesLeft != 0) {
            if (!bufferProvider.isAvailable()) {
                isWaitingForBuffer = true
                break
            }
            val writeSize =
                emptySamplesLeft.coerceAtMost(MAX_BUFFER_SIZE).let { it - it % sampleSize }
            val (dataIndex, emptySamplesBuffer) = bufferProvider.provide(size = writeSize)

            emptySamplesBuffer.apply {
                rewind()
                AudioSamplesMixer.erase(this)
            }

            val emptySamplesLengthRational = audioBufferPosition2Time(writeSize)
            emptySamplesLeft -= writeSize

            emptySamplesBuffer.apply {
                limit(writeSize)
                rewind()
            }

            // The position is advanced before the callback; each silent chunk is stamped with
            // its start time.
            val chunkStartSec = currentTimestampSec
            currentTimestampSec += emptySamplesLengthRational
            onNewData(SamplesResult(chunkStartSec, emptySamplesBuffer, dataIndex))
        }
    }

    /**
     * One second is audioSampleRate * sampleSize bytes, so the byte offset divided by that gives
     * seconds.
     */
    private fun audioBufferPosition2Time(posBytes: Int) =
        Rational(posBytes.toLong(), RecordingParams.getAudioSampleRate() * sampleSize.toLong())

    private fun audioTime2BufferPosition(timeSec: Rational) =
        timeSec * Rational(RecordingParams.getAudioSampleRate() * sampleSize.toLong())

    /**
     * Copies share one counter and pool index; the pooled buffer goes back to the provider only
     * when the last reference is released.
     */
    private inner class SamplesResult(
        override val timestampSec: Rational,
        override val buffer: ByteBuffer,
        private val dataIndex: Int,
        private val refCount: AtomicInteger = AtomicInteger(1)
    ) : AudioSamplesHolder {


        override fun release() {
            if (refCount.decrementAndGet() == 0) {
                bufferProvider.release(dataIndex)
            }
        }

        override fun createCopy(timestampSec: Rational, buffer: ByteBuffer): SamplesResult {
            return SamplesResult(timestampSec, buffer, dataIndex, refCount)
        }

        override fun createNewReference(): AudioSamplesHolder {
            // The counter is raised before the shared slice is made, so each new reference needs
            // its own release.
            refCount.incrementAndGet()
            return super.createNewReference()
        }
    }

    companion object {
        const val MAX_BUFFER_SIZE = 32000
        const val TAG = "AudioPreProcessor"
        /**
         * A duration of -1 marks an unknown length; such a source counts as active for as long as
         * it is queued.
         */
        private val UNSPECIFIED_DURATION = Rational(-1, 1)
        private const val MAX_VOLUME = 256
    }
}
