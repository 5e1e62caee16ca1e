/*
 * Writes a WAV file that repeats the source audio loopCount times, fractional counts included, by
 * decoding it to raw bytes, tiling them into a larger array and passing that to WavWriter.
 */
package com.fenriro.sdk.veui.domain

import android.content.Context
import android.net.Uri
import com.fenriro.sdk.ve.media.AudioDecodeWork
import com.fenriro.sdk.ve.media.WavWriter
import java.io.File
import kotlin.math.roundToInt

class WavRepeatedAudioMaker(
	private val context: Context
) : RepeatedAudioMaker {

	override fun make(source: File, dest: File, loopCount: Double): File? {
		// No repetition is needed, so the source file is returned and dest stays untouched.
		if(loopCount <= 1.0) return source

		// A failed decode returns null.
		val decodeData = AudioDecodeWork.decode(context, Uri.fromFile(source), AudioDecodeWork.Mode.AS_IS) ?: return null
		val byteBuffer = decodeData.byteBuffer

		val sourceByteArray = ByteArray(byteBuffer.limit())
		byteBuffer.get(sourceByteArray)

		val destByteArrayLength = (sourceByteArray.size * loopCount).roundToInt()
		val destByteArray = ByteArray(destByteArrayLength)

		var startIndex = 0
		var endIndex = sourceByteArray.size
		do {
			sourceByteArray.copyInto(destByteArray, startIndex, 0, endIndex)
			startIndex += endIndex
			// Only the last pass copies a partial chunk: with 1000 source bytes and loopCount 2.5,
			// the passes copy 1000, 1000, then 2500 % 1000 = 500 bytes.
			endIndex = if (destByteArrayLength - startIndex < sourceByteArray.size) destByteArrayLength % sourceByteArray.size else sourceByteArray.size
		} while (startIndex < destByteArrayLength)

		WavWriter.makeWav(dest, destByteArray, decodeData.channels, decodeData.sampleRate)

		return dest
	}
}
