/*
 * Orders serializable object effects by creation timestamp, ascending, so sorting with it puts
 * earlier-created effects first.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import com.fenriro.sdk.veui.data.session.SerializableObjectEffect

class CreationTimestampComparator : Comparator<SerializableObjectEffect> {
    override fun compare(lhs: SerializableObjectEffect, rhs: SerializableObjectEffect): Int =
        compareValues(lhs.creationTimestampMs, rhs.creationTimestampMs)
}
