package com.fenriro.sdk.core.data

/**
 * Provide list of enabled effect names by developer.
 */
interface EnabledEffectsProvider {

    /**
     * Provide list of effects that will be used by developer.
     */
    fun provide() : List<String>
}
