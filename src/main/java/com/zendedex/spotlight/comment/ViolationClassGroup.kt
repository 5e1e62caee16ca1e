/*
 * Two groups of violation classes, each carrying the warning message for that group.
 */
package com.zendedex.spotlight.comment

enum class ViolationClassGroup(val rawValue: String) {
    childSafety("childSafety"),
    other("other");

    val warningMessage: String
        get() {
            return when (this) {
                childSafety -> "Predators are tracked and will be reported to authorities"
                other -> "If you bully other users, or do anything unsafe, you will be banned"
            }
        }
}
