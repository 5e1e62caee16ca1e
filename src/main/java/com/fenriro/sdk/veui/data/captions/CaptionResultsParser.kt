/*
 * Turns a transcription response's word segments into timed caption lines. parse walks the words
 * in order and keeps one open line. A silence longer than the target duration closes that line;
 * otherwise handleCaptionResult either appends the word or closes the line and starts a new one.
 * It uses a character-length rule while the line stays within the target duration and a
 * minimum-duration rule once the line would pass it. A short leftover line near the previous
 * caption is merged into it, and each line becomes a Result spanning its first start to its last
 * end.
 */
package com.fenriro.sdk.veui.data.captions

internal class CaptionResultsParser {
    data class Result(
        val startMs: Long,
        val endMs: Long,
        val text: String,
    )

    data class Params(
        val targetDurationMs: Long,
        val minDurationMs: Long,
        val maxLineCharacters: Int,
    )

    fun parse(response: CaptionsApiResponse, params: Params): List<Result> {
        if (response.segments.isEmpty()) {
            return emptyList()
        }

        val results = mutableListOf<List<Segment>>()
        val canAppendWordByLineLength = { word: Segment, line: List<Segment> ->
            line.text().length + word.word.length <= params.maxLineCharacters
        }
        val isLineTotalDurationedLessThanMinimum = { _: Segment, line: List<Segment> ->
            line.totalDurationMs() < params.minDurationMs
        }

        var currentText = mutableListOf<Segment>()
        /**
         * A silence between words longer than the target duration starts a new line, whatever the
         * length or minimum-duration rules would allow.
         */
        val maxDelta = params.targetDurationMs / 1

        for (word in response.segments) {
            if (currentText.isEmpty()) {
                currentText.add(word)
                continue
            }
            val lastWord = currentText.last()
            val lastDelta = word.startMs - lastWord.endMs
            if (lastDelta > maxDelta) {
                // The line is copied before it is cleared, so the stored caption is not emptied by
                // the next step.
                results.add(currentText.toList())
                currentText.clear()
                currentText.add(word)
            } else {
                // Growth is measured from the last word's end. For example, a line spanning 0 to
                // 2500 whose next word ends at 3200 would span 3200 and pass a 3000 target.
                val deltaLength = word.endMs - lastWord.endMs
                val containsTargetLength = currentText.totalDurationMs() + deltaLength <= params.targetDurationMs
                if (containsTargetLength) {
                    handleCaptionResult(
                        word = word,
                        caption = currentText,
                        results = results,
                        indifferenceToAppendingWord = canAppendWordByLineLength
                    )
                } else {
                    // Past the target, a word is still appended while the line is shorter than the
                    // minimum duration. With a 1000 minimum, the 0 to 2500 line above is closed
                    // instead.
                    handleCaptionResult(
                        word = word,
                        caption = currentText,
                        results = results,
                        indifferenceToAppendingWord = isLineTotalDurationedLessThanMinimum
                    )
                }
            }
        }

        if (currentText.isNotEmpty()) {
            // Avoiding of adding captions only because last is too short
            val lastCaptionEnd = results.lastOrNull()?.lastOrNull()?.endMs ?: 0L
            val firstLineStart = currentText.first().startMs
            if (firstLineStart - lastCaptionEnd > maxDelta) {
                results.add(currentText)
            } else {
                // A leftover line shorter than the minimum replaces the previous caption with one
                // combined line built from both.
                if (results.isNotEmpty() && currentText.totalDurationMs() < params.minDurationMs) {
                    val previous = results.last().toMutableList()
                    previous.addAll(currentText.toList())
                    results.removeLastOrNull()
                    currentText = previous
                }
                results.add(currentText)
            }
        }

        return results
            .mapNotNull { it.toResult() }
    }

    // We always add every word segment to some line
    private fun handleCaptionResult(
        word: Segment,
        caption: MutableList<Segment>,
        results: MutableList<List<Segment>>,
        indifferenceToAppendingWord: (word: Segment, caption: List<Segment>) -> Boolean,
    ) {
        if (indifferenceToAppendingWord(word, caption)) {
            caption.add(word)
        } else {
            results.add(caption.toList())
            caption.clear()
            caption.add(word)
        }
    }

    /**
     * An empty line yields null, which mapNotNull in parse drops from the output.
     */
    private fun List<Segment>.toResult(): Result? {
        if (isEmpty()) {
            return null
        }

        return Result(
            startMs = first().startMs,
            endMs = last().endMs,
            text = text()
        )
    }
}
