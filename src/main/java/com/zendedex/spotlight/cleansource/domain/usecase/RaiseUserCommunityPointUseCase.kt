/*
 * Asks the repository to raise a user's community point for a challenge and returns its Boolean
 * result unchanged.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase

import javax.inject.Inject

class RaiseUserCommunityPointUseCase @Inject constructor(
    private val repository: Repository
): UseCase<RaiseUserCommunityPointUseCase.Params, Boolean>() {
    data class Params(val raisePointUserId: Int, val challengeId: Int)

    /**
     * The repository's result is returned directly; this class adds no check or fallback.
     */
    override suspend fun build(arg: Params): Boolean {
        return repository.raiseUserCommunityPoint(arg.raisePointUserId, arg.challengeId)
    }
}
