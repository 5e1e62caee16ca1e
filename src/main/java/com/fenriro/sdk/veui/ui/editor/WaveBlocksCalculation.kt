/*
 * Builds waveform blocks for the applied recommended sound and posts them. Nothing is posted when
 * no sound is applied.
 */
package com.fenriro.sdk.veui.ui.editor

internal class WaveBlocksCalculation(
    private val viewModel: EditorViewModel,
    private val waveBlocksNumber: Int
) {

    suspend operator fun invoke() {
        val sound = viewModel.appliedRecommendedSound ?: return
        val extractor = viewModel.musicDataExtractor
        val rawData = extractor.extractRawData(sound.sourceUri, true)
        val blocks = rawData?.resample(
            waveBlocksNumber.toFloat(),
            sound.sourceDurationMs,
            sound.sourceDurationMs,
            0L
        )?.subList(0, waveBlocksNumber) ?: emptyList()
        viewModel._waveBlocks.postValue(blocks)
    }

}
