package com.fenriro.sdk.ve.media

interface MediaDecoder {
    /**
     * PAUSED is never returned by FFmpegVideoDecoder.
     */
    enum class PlayResult {
        FINISHED, FAILED, PAUSED
    }

    //Перемещение к времени frameUs
    fun seekTo(frameUs: Long)

    //Освобождение буфера
    fun releaseBuffer(index: Int)

    //Воспроизведение пока не закончится поток
    fun play(): PlayResult

    //Остановка
    fun requestStop()

    //Завершение
    fun clear()
}
