package com.fenriro.sdk.arcloud.data.source

/**
 * Abstraction to pass initially loaded effects to Ar cloud
 */
class ArEffectsRepositoryProvider(private val arEffectsRepository: ArEffectsRepository) {
    /**
     * Starts effect preparation before handing out the repository; prioritized masks are loaded
     * synchronously on the calling thread.
     */
    fun provide(prioritizedMasks: Set<String>): ArEffectsRepository {
        arEffectsRepository.prepareInitialEffects(prioritizedMasks)
        return arEffectsRepository
    }
}
