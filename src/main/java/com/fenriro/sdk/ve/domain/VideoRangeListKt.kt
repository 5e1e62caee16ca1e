package com.fenriro.sdk.ve.domain

fun VideoRangeList.containsPipVideo(): Boolean {
    // True if at least one range has pipApplied; false for an empty list.
    return data.find { it.pipApplied } != null
}
