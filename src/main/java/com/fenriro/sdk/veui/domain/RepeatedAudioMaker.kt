package com.fenriro.sdk.veui.domain

import java.io.File

fun interface RepeatedAudioMaker {
    /**
     * Creates a new audio file with repeats of the audio from the original file.
     * @param source original audio file.
     * @param dest prepared path to store the new audio.
     * @param loopCount the number of repetitions.
     * @return the file with the repeated audio.
     */
    fun make(source: File, dest: File, loopCount: Double): File?
}
