package com.fenriro.sdk.core.media

import com.fenriro.sdk.core.domain.Rational
import java.nio.ByteBuffer

/**
 * Аудио сэмплы, представленные прямым байтовым буфером
 */
interface AudioSamplesHolder : ReleasableObject {
    /**
     * Временная метка сэмплов
     */
    val timestampSec: Rational

    /**
     * Прямой байтовый буфер с сэмплами, который должен быть подготовлен к чтению
     */
    val buffer: ByteBuffer

    /**
     * Создает копию с новыми значениями [timestampSec] и [buffer]
     */
    fun createCopy(timestampSec: Rational, buffer: ByteBuffer = this.buffer): AudioSamplesHolder

    /**
     * Создает новую ссылку на те же сэмплы с независимыми позицией и ограничением буфера
     */
    fun createNewReference() =
        createCopy(timestampSec = timestampSec, buffer = buffer.slice())

    /**
     * Plain holders own no pooled storage, so releasing them does nothing by default.
     */
    override fun release() {}
}
