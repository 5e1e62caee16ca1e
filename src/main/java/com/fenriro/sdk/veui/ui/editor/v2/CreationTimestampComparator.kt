package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect

/**
 * Orders effects by creation time, oldest first; equal timestamps compare as zero.
 */
class CreationTimestampComparator : Comparator<SerializableObjectEffect> {
    override fun compare(p0: SerializableObjectEffect, p1: SerializableObjectEffect): Int =
        compareValues(p0.creationTimestampMs, p1.creationTimestampMs)
}
