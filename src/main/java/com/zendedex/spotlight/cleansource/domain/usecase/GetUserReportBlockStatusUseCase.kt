/*
 * Looks up the report status and block status between two users and returns both answers as one
 * pair of booleans.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.google.gson.annotations.SerializedName
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase

import javax.inject.Inject

class GetUserReportBlockStatusUseCase @Inject constructor(private val repository: Repository) :
        UseCase<GetUserReportBlockStatusUseCase.Params, Pair<Boolean, Boolean>> () {

    override suspend fun build(arg: Params): Pair<Boolean, Boolean> {
        // The two lookups run one after another, not in parallel. If the report lookup throws, the
        // block lookup never runs.
        val reported = repository.getUserReportStatus(arg.userId, arg.actionByUserId)
        val blocked = repository.getUserBlockStatus(arg.userId, arg.actionByUserId)

        // First holds the report status and second the block status, so callers read them by
        // position.
        return Pair(reported, blocked)
    }

    /**
     * The SerializedName keys match the property names, so Gson uses the same JSON field names
     * either way.
     */
    data class Params(
            @SerializedName("userId")
            val userId: Int,
            @SerializedName("actionByUserId")
            val actionByUserId: Int
    )
}
