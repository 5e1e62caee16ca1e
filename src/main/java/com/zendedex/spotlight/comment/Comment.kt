package com.zendedex.spotlight.comment

import android.text.TextUtils

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * Model class for Comment
 */
data class Comment(
    @Expose
    @SerializedName("id")
    var id: String,
    @Expose
    @SerializedName("created")
    var created: String? = null,
    @Expose
    @SerializedName("postId")
    var postId: Int,
    @Expose
    @SerializedName("userId")
    var userId: Int,
    @Expose
    @SerializedName("comment")
    var comment: String = "",
    @Expose
    @SerializedName("userName")
    var userName: String = "",
    @Expose
    @SerializedName("userPreferredName")
    var userPreferredName: String = "",
    @Expose
    @SerializedName("userImageUrl")
    var userImageUrl: String? = null,
    @Expose
    @SerializedName("replyCount")
    var replyCount: Int = 0,
    @Expose
    @SerializedName("parentCommentId")
    var parentCommentId: Int? = null,
    @Expose
    @SerializedName("isCreator")
    var isCreator: Boolean = false,
    @Expose
    @SerializedName("isPremiumSubscriber")
    var isPremiumSubscriber: Boolean = false
) {

    /**
     * trackerId is outside the constructor, so it is not serialized by Gson, nor part of copy,
     * toString or the generated component functions.
     */
    var trackerId: String? = null

    sealed interface ThreadedState {
        class none : ThreadedState
        /**
         * count is the number of replies not yet displayed, always positive.
         */
        class hasMore(val count: Int) : ThreadedState
        class noMore : ThreadedState
    }

    fun getDisplayedName(): String {
        // Gson may leave these null despite the declared types
        return userPreferredName ?: userName ?: ""
    }

    /**
     * @return The top children comments of this comment, which are comments with this comment as
     * their parent comment.
     */
    var replies: List<Comment>? = emptyList()
        set(value) {
            // Pinned replies are filtered against the new list only when it is non-null; assigning
            // null keeps pinnedReplies unchanged.
            field = value
            value?.let {
                // Remove any pinned comment that is also among the new replies so that
                // the same comment is not duplicated in the displaying replies
                pinnedReplies = pinnedReplies?.filter { reply ->
                    !value.map { it.id }.contains(reply.id)
                }
            }
        }

    /**
     * Essentially the same thing as [replies] except it is for the pinned comments.
     */
    var pinnedReplies: List<Comment>? = emptyList()

    /**
     * @return A condensed list of all replies and pinned replies displaying to the user.
     */
    fun getDisplayingReplies(): List<Comment> =
        (replies ?: emptyList()) + (pinnedReplies ?: emptyList())

    fun getLinkableUserName(): String {
        // An empty or null preferred name falls back to userName, so the result is always prefixed
        // with "@".
        return if (!TextUtils.isEmpty(userPreferredName)) {
            "@$userPreferredName"
        } else {
            "@$userName"
        }
    }

    /**
     * This equals only checks to see if the comment sent in is the same comment based
     * off trackerId if the trackerId exists, or id.
     */
    override fun equals(other: Any?): Boolean =
        if (other is Comment) {
            (trackerId != null && trackerId == other.trackerId) || id == other.id
        } else false

    /**
     * Equality can hold on trackerId alone while the ids differ, and this hash mixes id and other
     * fields, so two equal comments may hash differently in sets and maps.
     */
    override fun hashCode(): Int {
        var result = id.hashCode()
        result = 31 * result + (created?.hashCode() ?: 0)
        result = 31 * result + postId
        result = 31 * result + userId
        result = 31 * result + (comment?.hashCode() ?: 0)
        result = 31 * result + (userName?.hashCode() ?: 0)
        result = 31 * result + (userPreferredName?.hashCode() ?: 0)
        result = 31 * result + (userImageUrl?.hashCode() ?: 0)
        result = 31 * result + replyCount
        result = 31 * result + (parentCommentId ?: 0)
        return result
    }

    /**
     * Determines if this comment is a top-level comment or a reply
     */
    val isParentComment: Boolean get() = parentCommentId == null

    /**
     * Determines the reply thread state from the reply count and the displaying replies
     */
    val threadedCommentState: ThreadedState
        get() {
            val displayingReplies = getDisplayingReplies().size

            return when {
                replyCount == 0 -> ThreadedState.none()
                // The displayed count includes pinned replies, so 5 replies with 3 loaded and 1
                // pinned gives hasMore(1); a count at or above replyCount gives noMore.
                displayingReplies >= replyCount -> ThreadedState.noMore()
                else -> ThreadedState.hasMore(replyCount - displayingReplies)
            }
        }
}
