/*
 * Holds the format fields parsed from a WAV fmt chunk.
 */
package com.fenriro.sdk.core.media

data class WavHeader(
    /**
     *  Audio format:
     *   1 - PCM
     *   3 - Float
     *   6 - A-law
     *   7 - Mu-law
     */
    val audioFormat: Short,
    val channelsCount: Short,
    val sampleRate: Int,
    val bitsPerSample: Short,
){
    companion object{
        /**
         * audioFormat code for PCM.
         */
        const val WAV_FORMAT_PCM: Short = 1
    }
}
