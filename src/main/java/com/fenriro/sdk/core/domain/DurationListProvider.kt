package com.fenriro.sdk.core.domain

/**
 * Provide list of values with time duration.
 */
fun interface DurationListProvider {

    /**
     * List of available time duration values in milliseconds
     */
    fun provideDurations(): List<Long>

}
