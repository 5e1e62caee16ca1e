/*
 * Backs a comment dialog. It runs block, delete, report, fetch and post requests on background
 * coroutines through the repository or a use case, and returns results through callbacks launched
 * on the main dispatcher. Two LiveData flags report progress: onLoading for the repository calls
 * and onPostingComment for posting. replyingComment holds the comment being replied to;
 * didTapReply sets it, and both fetching threaded replies and finishing a post clear it.
 */
package com.zendedex.spotlight.comment

import android.content.Context
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import com.zendedex.spotlight.cleansource.data.repository.Repository
import com.zendedex.spotlight.cleansource.domain.dto.CodableViewEvent
import com.zendedex.spotlight.cleansource.domain.usecase.PostThreadedCommentUseCase
import com.zendedex.spotlight.presentation.base.BaseViewModelWithCoroutineScopeOwner
import com.zendedex.spotlight.users.UserManager
import com.zendedex.spotlight.videofeeds.Post
import java.io.Serializable
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class CommentDialogFragmentViewModel @Inject constructor(
    private val repo: Repository,
    private val postThreadedCommentUseCase: PostThreadedCommentUseCase
) : BaseViewModelWithCoroutineScopeOwner() {

    /**
     * True from the use case's start until it succeeds or fails. Set with postValue so it can be
     * changed from background threads.
     */
    val onPostingComment: MutableLiveData<Boolean> = MutableLiveData(false)
    val onLoading: MutableLiveData<Boolean> = MutableLiveData(false)

    data class CommentDialogFragmentLaunchData(
        val post: Post?,
        val scrollComment: ScrollComment? = null
    ) :
        Serializable

    data class ScrollComment(
        val parentCommentId: Int,
        val commentId: Int
        ) : Serializable {
        /**
         * A top-level comment carries its own id as parentCommentId, so differing ids mean a
         * reply. For example, (5, 5) is top-level and (5, 9) is a reply.
         */
        fun isReplyComment() = parentCommentId != commentId
    }

    /**
     * The flag is raised and lowered on the IO dispatcher, and the completion is posted to the
     * main dispatcher only after the repository call returns.
     */
    fun blockUser(userId: Int, blockedUserId: Int, completion: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            onLoading.postValue(true)
            repo.blockUser(userId, blockedUserId)
            onLoading.postValue(false)
            viewModelScope.launch(Dispatchers.Main) {
                completion.invoke()
            }
        }
    }

    /**
     * Follows the same sequence as blockUser: loading on, repository call, loading off, then
     * completion on the main dispatcher.
     */
    fun deleteComment(commentId: Int, postId: Int, completion: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            onLoading.postValue(true)
            repo.deleteCommentById(commentId, postId)
            onLoading.postValue(false)
            viewModelScope.launch(Dispatchers.Main) {
                completion.invoke()
            }
        }
    }

    /**
     * Uses the same loading-then-completion sequence as deleteComment.
     */
    fun reportComment(commentId: Int, postId: Int, completion: () -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            onLoading.postValue(true)
            repo.reportCommentById(commentId, postId)
            onLoading.postValue(false)
            viewModelScope.launch(Dispatchers.Main) {
                completion.invoke()
            }
        }
    }

    fun getThreadedComments(
        postId: Int,
        parentCommentId: Int,
        offset: Int,
        limit: Int,
        completion: (List<Comment>) -> Unit
    ) {
        viewModelScope.launch(Dispatchers.IO) {
            val data = repo.getThreadedComments(postId, parentCommentId, offset, limit)
            // The completion is skipped when the response carries no data. replyingComment is
            // still reset either way.
            data.data?.let {
                viewModelScope.launch(Dispatchers.Main) {
                    completion.invoke(it)
                }
            }
            replyingComment = null
        }
    }

    fun postThreadedComment(
        context: Context,
        post: Post,
        newComment: Comment,
        onSuccess: (Comment) -> Unit,
        onError: (Throwable) -> Unit
    ) {
        execute(
            postThreadedCommentUseCase,
            PostThreadedCommentUseCase.Params(
                newComment.userId,
                newComment.postId,
                newComment.parentCommentId ?: 0,
                newComment.comment
            )
        ) {
            onStart { onPostingComment.postValue(true) }
            onSuccess {
                onPostingComment.postValue(false)
                // The comment event is logged only when a current user can be resolved from the
                // context.
                UserManager.getInstance(context)?.user?.let { user ->
                    logCommentEvent(post, user.userId)
                }
                replyingComment = null
                // The server-assigned id is copied onto the caller's comment, so onSuccess
                // receives that same object with its new id.
                newComment.id = it.id
                onSuccess.invoke(newComment)
            }
            onError {
                onPostingComment.postValue(false)
                replyingComment = null
                onError.invoke(it)
            }
        }
    }

    var commentNeedToScrollTo: ScrollComment? = null

    fun getCommentsContainingComment(commentId: Int, postId: Int, completion: (List<Comment>) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            onLoading.postValue(true)
            val response = repo.getCommentOffset(postId, commentId)
            // The fetch reaches 12 beyond the target's reported offset, so the target comment is
            // loaded. For example, an offset of 30 gives 42, and a missing offset gives 12.
            val offset = (response.data?.commentOffset?.toInt() ?: 0) + 12
            val comments = repo.getComments(postId, 0, offset)
            comments.data?.let {
                viewModelScope.launch(Dispatchers.Main) {
                    completion.invoke(it)
                }
            }
            onLoading.postValue(false)
        }
    }

    fun getCommentDetail(commentId: Int, postId: Int, completion: (Comment) -> Unit) {
        viewModelScope.launch(Dispatchers.IO) {
            onLoading.postValue(true)
            val response = repo.getCommentById(postId, commentId)
            viewModelScope.launch(Dispatchers.Main) {
                completion.invoke(response.data)
            }
            // Loading is cleared right after the callback is scheduled, so it can turn false
            // before the callback runs.
            onLoading.postValue(false)
        }
    }

    fun logCommentEvent(post: Post, userId: Int) {
        // The view is logged unless the commenter is the post's author. When the author is
        // unknown, it is always logged.
        if (post.userId == null || userId != post.userId)
            viewModelScope.launch(Dispatchers.IO) {
                repo.postViewEvent(
                    eventType = CodableViewEvent.EventType.COMMENT,
                    feedId = post.feedId,
                    data = CodableViewEvent.DataClass(post.id, userId)
                )
            }
    }

    /**
     * Set by didTapReply and cleared after threaded comments load or a post finishes.
     */
    var replyingComment: Comment? = null

    fun didTapReply(comment: Comment) {
        replyingComment = comment
    }

}
