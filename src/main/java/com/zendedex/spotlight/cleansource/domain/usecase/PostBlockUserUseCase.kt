/*
 * Sends a block or unblock request to the repository for one user, recorded as acted on by another
 * user, and returns nothing. The isBlocked flag picks the direction, and build only unpacks Params
 * into the repository call with no check or conversion.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.google.gson.annotations.SerializedName
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import javax.inject.Inject

/**
 * UseCase to block or unblock a user
 */
class PostBlockUserUseCase @Inject constructor(
    private val repository: Repository
) : UseCase<PostBlockUserUseCase.Params, Unit>() {

    data class Params(
        @SerializedName("userId")
        val userId: Int,
        @SerializedName("actionByUserId")
        val actionByUserId: Int,
        @SerializedName("isBlocked")
        val isBlocked: Boolean )

    override suspend fun build(arg: Params) : Unit = with(arg) { repository.postBlockUser(userId, actionByUserId, isBlocked ) }

}
