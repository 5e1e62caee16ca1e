/*
 * Follows or unfollows a post's author for the signed-in user through the fragment's view model,
 * and turns follow failures into UI: a private profile opens that user's ProfileFragment, while
 * other known errors and unexpected exceptions show an error toast. Nothing is requested when
 * there is no activity or no signed-in user.
 */
package com.zendedex.spotlight.videofeeds

import com.zendedex.spotlight.cleansource.domain.base.exception.FollowUserErrorType
import com.zendedex.spotlight.cleansource.domain.base.exception.FollowUserException
import com.zendedex.spotlight.presentation.navigator.MainNavigator
import com.zendedex.spotlight.presentation.navigator.Navigator
import com.zendedex.spotlight.users.ProfileFragment
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.users.UserManager

fun VideoFeedFragmentBase.followUser(post: Post, isFollow: Boolean) {
    val activity = activity ?: return
    val user = UserManager.getInstance(activity).user ?: return

    // Passes the author's id, then the signed-in user's id, both as Int, plus the follow flag, a
    // logging callback and an error callback.
    viewModel
        .followUser(
            post.userId.toInt(),
            user.userId.toInt(),
            isFollow,
            logFollow(post, user),
            { exception ->
                val navigator = MainNavigator(activity)
                // Any exception that is not a FollowUserException is shown as the unknown error;
                // the labelled return ends only this callback.
                val followUserError = (exception as? FollowUserException)?.type
                if (followUserError == null) {
                    navigator.present(
                        Navigator.AlertRoute.ErrorToast(description = FollowUserErrorType.unknow.getErrorMessage(), title = "")
                    )
                    return@followUser
                }
                when (followUserError) {
                    FollowUserErrorType.privateProfile -> {
                        // The new profile is pushed at fragmentCount + 1 and gets the post along
                        // with the author's id.
                        addFragmentToStack(ProfileFragment.newInstance(fragmentCount + 1, post.userId.toInt(), post))
                    }
                    FollowUserErrorType.blockedUser,
                    FollowUserErrorType.unknow -> {
                        navigator.present(
                            Navigator.AlertRoute.ErrorToast(description = followUserError.getErrorMessage(), title = "")
                        )
                    }
                }
            }
        )

}

/**
 * The expression body is a lambda, so calling logFollow only builds a callback; logFollowEvent
 * runs when that callback is invoked.
 */
private fun VideoFeedFragmentBase.logFollow(post: Post, user: User) = {
    viewModel.logFollowEvent(post, user.userId.toInt())
}
