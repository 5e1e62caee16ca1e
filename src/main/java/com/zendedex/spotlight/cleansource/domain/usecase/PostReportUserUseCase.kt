/*
 * Sends a report about one user to the repository, naming the user who made it, and returns
 * nothing. build only unpacks Params, and isReported is passed on unchanged as the report flag.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.google.gson.annotations.SerializedName
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import javax.inject.Inject

/**
 * UseCase to report a user
 */
class PostReportUserUseCase @Inject constructor(
    private val repository: Repository
) : UseCase<PostReportUserUseCase.Params, Unit>() {

    data class Params(
        @SerializedName("userId")
        val userId: Int,
        @SerializedName("actionByUserId")
        val actionByUserId: Int,
        @SerializedName("isReported")
        val isReported: Boolean )

    override suspend fun build(arg: Params) : Unit = with(arg) { repository.postReportUser(userId, actionByUserId, isReported ) }
}
