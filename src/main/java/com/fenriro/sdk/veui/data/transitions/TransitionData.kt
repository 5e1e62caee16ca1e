package com.fenriro.sdk.veui.data.transitions

import android.net.Uri
import android.os.ParcelUuid
import android.util.Range
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.effects.ve.transitions.TransitionEffectProvider
import com.fenriro.sdk.ve.domain.VideoRecordRange

data class TransitionData(
	val leftVideoRecordId: ParcelUuid,
	val rightVideoRecordId: ParcelUuid,
	val isAvailable: Boolean,
	val effectProvider: TransitionEffectProvider<EffectDrawable>,
	var effectUri: Uri = Uri.EMPTY
) {
	/**
	 * Leaves out effectProvider, so logs show only ids, uri and availability.
	 */
	override fun toString(): String = "TransitionData(left = $leftVideoRecordId, right = $rightVideoRecordId, uri = $effectUri, available = $isAvailable)"

	/**
	 * Find range for this transitions in [videos] list
	 * Null is returned when there is no range for this transition
	 */
	fun findWindowRange(videos: List<VideoRecordRange>): Range<Int>? {
		// -1 marks "not found"; either id missing leads to null below.
		var leftIndex = -1
		var rightIndex = -1

		//find transition position
		for ((index, video) in videos.withIndex()) {
			// Only the first video with this id counts.
			if (video.mediaId == leftVideoRecordId) {
				leftIndex = index
				break
			}
		}

		for ((index, video) in videos.withIndex()) {
			if (video.mediaId == rightVideoRecordId) {
				rightIndex = index
				break
			}
		}

		// The right video must come strictly after the left one; equal or reversed order yields
		// null.
		if (leftIndex < 0 || rightIndex < 0 || rightIndex <= leftIndex) return null

		// Example: left at index 2, right at index 3 gives Range(2, 3).
		return Range(leftIndex, rightIndex)

	}

	/**
	 * Return true when [other] has the same video range mapping
	 */
	fun appliedToSameVideos(other: TransitionData): Boolean =
		leftVideoRecordId == other.leftVideoRecordId &&
				rightVideoRecordId == other.rightVideoRecordId
}

/**
 * Return true when both lists of transition contains equal transitions
 */
fun List<TransitionData>.sameAs(others: List<TransitionData>): Boolean {
	// Lists of different length are never equal, and the size check keeps others[index] in bounds.
	if (size != others.size) return false

	forEachIndexed { index, local ->
		val other = others[index]

		// Order matters and effectProvider is not compared.
		if (local.leftVideoRecordId != other.leftVideoRecordId
			|| local.rightVideoRecordId != other.rightVideoRecordId
			|| local.isAvailable != other.isAvailable
			|| local.effectUri != other.effectUri
		) {
			return false
		}

	}

	return true
}
