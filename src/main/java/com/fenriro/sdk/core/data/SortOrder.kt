/*
 * Sort direction choices: ascending, descending, or no ordering.
 */
package com.fenriro.sdk.core.data

enum class SortOrder {
    ASC, DESC, NONE
}
