@file:JvmName("TransitionDataKt")

package com.fenriro.sdk.veui.data.transitions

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
