/*
 * Returns part of a challenge's group leaderboard by forwarding challengeId, offset and limit, in
 * that order, to getGroupLeaderBoard.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.dto.DTOGroup

import javax.inject.Inject

class GetGroupLeaderBoardUseCase @Inject constructor(private val repository: Repository)
    : UseCase<GetGroupLeaderBoardUseCase.Params, List<DTOGroup>>() {

    override suspend fun build(arg: Params): List<DTOGroup> {
        return repository.getGroupLeaderBoard(arg.challengeId,arg.offset,arg.limit)
    }

    /**
     * offset and limit are not range-checked here; any values, including negatives or zero, are
     * forwarded as given.
     */
    data class Params(val challengeId:Int, val offset:Int,val limit:Int)

}
