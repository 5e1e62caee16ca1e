/*
 * Backs a video feed screen. It sends view, like, follow and share events to the repository on IO
 * coroutines, and it skips events for the viewer's own posts. The viewedPostIds set ensures a
 * completed view is logged once per display, because didEndDisplayVideo clears the id so the next
 * completion counts again. followUser runs the follow use case and keeps the shared loading
 * indicator in step with it. onFeedItemScroll raises a cached per-user counter, which
 * showLoginPageViewControllerIfNeeded compares against a remote-config limit.
 */
package com.zendedex.spotlight.videofeeds

import android.content.Context

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.CodableViewEvent
import com.zendedex.spotlight.cleansource.domain.usecase.FollowUserUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.utils.SharedPreferenceUtils

import javax.inject.Inject

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class VideoFeedFragmentViewModel @Inject constructor(private val repo: Repository, private val followUserUseCase: FollowUserUseCase) : BaseViewModelWithCoroutineScopeOwner() {

    /**
     * Holds the ids of posts whose completed view has already been logged, which blocks duplicate
     * completion events.
     */
    private var viewedPostIds = mutableSetOf<Int>()
    val onLoading = MutableLiveData(false)

    fun getParentCommentIdById(commentId: Int, postId:Int, completion: (commentId: Int?) -> Unit) {
        viewModelScope.launch(Dispatchers.IO){
            onLoading.postValue(true)
            // onLoading is posted true before this request and false after it, both from the IO
            // thread through postValue.
            var responseParentCommentId = repo.getParentCommentIdById(postId = postId, commentId = commentId)
            // The completion callback runs on the main thread
            viewModelScope.launch(Dispatchers.Main) {
                // The result is null when the response has no data or no parent id. The Main
                // launch is not awaited, so onLoading may turn false before this callback runs.
                completion.invoke(responseParentCommentId.data?.parentCommentId?.toInt())
            }
            onLoading.postValue(false)
        }
    }

    // Views of the viewer's own posts are not logged
    private fun logViewEvent(post: Post, viewedUserId: Int, viewedMs: Long, completed: Boolean, function:(()->Unit)? = null) {
        // The trailing function parameter is never invoked here.
        if (viewedUserId != post.userId){
            viewModelScope.launch(Dispatchers.IO) {
                repo.postViewEvent(eventType = CodableViewEvent.EventType.VIEW, feedId = post.feedId, data = CodableViewEvent.DataClass(post.id, viewedUserId, viewedMs, completed))
            }
        }

    }

    fun logLikeEvent(post: Post, userId: Int) {
        if (userId != post.userId){
            viewModelScope.launch(Dispatchers.IO) {
                // Likes, follows and shares send only the post id and user id, without watch time
                // or a completion flag.
                repo.postViewEvent(eventType = CodableViewEvent.EventType.LIKE, feedId = post.feedId, data = CodableViewEvent.DataClass(post.id, userId))
            }
        }
    }

    fun logFollowEvent(post: Post, userId: Int) {
        if (userId != post.userId) {
            viewModelScope.launch(Dispatchers.IO) {
                repo.postViewEvent(eventType = CodableViewEvent.EventType.FOLLOW, feedId = post.feedId, data = CodableViewEvent.DataClass(post.id, userId))
            }
        }
    }

    fun logShareEvent(post: Post, userId: Int) {
        if (userId != post.userId) {
            viewModelScope.launch(Dispatchers.IO) {
                repo.postViewEvent(eventType = CodableViewEvent.EventType.SHARE, feedId = post.feedId, data = CodableViewEvent.DataClass(post.id, userId))
            }
        }
    }

    /**
     * Logs an incomplete view only for a registered viewer on someone else's post with more than 1
     * ms played. For example, playingMs 1 logs nothing, while 5000 clears the id and logs 5000 ms
     * as not completed. userId!! throws if a registered user has a null id.
     */
    fun didEndDisplayVideo(context: Context, post: Post) {
        val currentUser = UserManager.getInstance(context).user;
        if (currentUser != null && !currentUser.isUnregisterUser()) {
            if (currentUser.userId != post.userId) {
                if (post.playingMs > 1L) {
                    viewedPostIds.remove(post.id)
                    logViewEvent(post, currentUser.userId!!, post.playingMs, false)
                }
            }
        }
    }

    fun didCompletedViewVideo(context: Context, post: Post) {
        val currentUser = UserManager.getInstance(context).user;
        if (currentUser != null && !currentUser.isUnregisterUser()) {
            if (currentUser.userId != post.userId) {
                if (post.playingMs > 1L) {
                    // A second completion of the same post is ignored until didEndDisplayVideo
                    // removes its id.
                    if (!viewedPostIds.contains(post.id)) {
                        viewedPostIds.add(post.id)
                        logViewEvent(post, currentUser.userId!!, post.playingMs, true)
                    }
                }
            }
        }
    }

    fun followUser(userId: Int, actionByUserId: Int, isFollow: Boolean, onSuccess: () -> Unit, onError: (Throwable) -> Unit) {
        // Captured because inside the builder lambdas `this` refers to the builder's receiver, not
        // the ViewModel.
        val viewModel = this;
        execute(followUserUseCase, FollowUserUseCase.Params(userId, actionByUserId, isFollow)) {
            onStart {
                viewModel.showLoading();
            }
            onSuccess {
                // Loading is hidden on both success and error before the caller's callback runs,
                // so it never stays visible after the use case finishes.
                viewModel.hideLoading()
                onSuccess.invoke()
            }
            onError {
                viewModel.hideLoading()
                onError.invoke(it)
            }
        }
    }

    // Counts the feed items the user has scrolled through
    fun onFeedItemScroll(context: Context, position: Int) {
        // A profile without an id falls back to 0, so all such users share the counter under key
        // 0.
        var userId = SharedPreferenceUtils.getUserProfile(context).userId ?: 0
        val count = CacheManager.getInstance(context).getCodableObject<Int>(CacheManager.Key.UserFeedItemViewCount(userId)) ?: 0
        // This is a read-modify-write with no expiry: a stored 3 becomes 4 and persists until
        // removed.
        CacheManager.getInstance(context).saveCodableObject(count + 1, CacheManager.Key.UserFeedItemViewCount(userId), CacheManager.CacheExpireTimeInterval.None)
    }

    fun showLoginPageViewControllerIfNeeded(context: Context): Boolean {
        val userId = SharedPreferenceUtils.getUserProfile(context).userId ?: 0;
        val maximumUnregisterInternalAllowFeedScrolling = FirebaseRemoteConfigService.getInstance().getInt(FirebaseRemoteConfigKey.unregisterAllowFeedScrollingTimes)
        val itemViewCount = CacheManager.getInstance(context).getCodableObject<Int>(CacheManager.Key.UserFeedItemViewCount(userId)) ?: 0
        // A limit of 0 or less disables the check. With a limit of 10, a count of 10 passes and 11
        // triggers the app's login prompt.
        if (maximumUnregisterInternalAllowFeedScrolling > 0 && itemViewCount > maximumUnregisterInternalAllowFeedScrolling) {
            // True is returned only when the app instance exists and reports that it showed the
            // login page.
            if (SpotlightApp.getInstance()?.showLoginPageViewControllerIfNeeded() == true) {
                return true
            }
        }
        return false
    }
}
