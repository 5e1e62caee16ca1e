package com.fenriro.sdk.core.data

/**
 * Supplies effect types in the order they should appear.
 */
interface OrderProvider {
    /**
     * Gets an ordered list of effect types.
     */
    fun provide() : List<String>
}
