/*
 * Follows or unfollows a user for an acting user. A follow request must pass two checks first: the
 * block status between actionByUserId and userId must be false, and the target user must exist
 * with a public profile. Each failed check throws FollowUserException with its own error type.
 * Unfollow requests go straight to followUser, which sends an analytics event and then posts the
 * change to the repository.
 */
package com.zendedex.spotlight.cleansource.domain.usecase

import com.google.gson.annotations.SerializedName
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.base.UseCase
import com.zendedex.spotlight.cleansource.domain.base.exception.FollowUserErrorType
import com.zendedex.spotlight.cleansource.domain.base.exception.FollowUserException
import com.zendedex.spotlight.service.MixpanelService
import com.zendedex.spotlight.users.User

import javax.inject.Inject

class FollowUserUseCase @Inject constructor(private val repository: Repository)
    : UseCase<FollowUserUseCase.Params, Unit>() {

    override suspend fun build(arg: Params) {
        // Unfollowing skips every check, so it goes through even for a blocked pair or a private
        // profile.
        if (!arg.isFollow) {
            followUser(arg)
            return
        } else {
            val isBlocked = repository.getUserBlockStatus(arg.actionByUserId, arg.userId)
            if (isBlocked) {
                throw FollowUserException(FollowUserErrorType.blockedUser)
            }
            // Block status is checked before the user is fetched, so a blocked pair gets
            // blockedUser even when the target user does not exist.
            val user: User? = repository.getUser(arg.userId)
            if (user != null) {
                if (!user.isPrivateProfile()) {
                    followUser(arg)
                } else {
                    throw FollowUserException(FollowUserErrorType.privateProfile)
                }
            } else {
                throw FollowUserException(FollowUserErrorType.unknow)
            }
        }
    }

    private suspend fun followUser(params:Params) {
        // The event name depends on isFollow. If getInstance or mixpanelAPI yields null, the safe
        // calls skip tracking, and the post below still runs.
        MixpanelService.getInstance(SpotlightApp.getInstance()?.applicationContext)?.mixpanelAPI?.track(
                if (params.isFollow) "Followed User"
                else "Unfollowed User"
        )
        return repository.postFollowUser(
                userId = params.userId,
                actionByUserId = params.actionByUserId,
                isFollow = params.isFollow)
    }

    data class Params(@SerializedName("userId")
                      val userId: Int,
                      @SerializedName("actionByUserId")
                      val actionByUserId: Int,
                      @SerializedName("isFollow")
                      val isFollow: Boolean)

}
