/*
 * Refuses a comment once its text, ignoring case, already appears a remotely configured number of
 * times among the last 20 accepted comments.
 */
package com.zendedex.spotlight.comment

import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigKey
import com.zendedex.spotlight.service.firebase_remote_config.FirebaseRemoteConfigService

class SpamCommentCheckerService {
    companion object {
        var instance = SpamCommentCheckerService()
    }

    private val cachedCommentsSize = 20;
    private var cachedComments = mutableListOf<String>()
    fun isValidComment(commentText: String): Boolean {
        val spamOccurrenceCount =
            FirebaseRemoteConfigService.instance.getInt(FirebaseRemoteConfigKey.spamOccurrenceCount)

        val count = cachedComments.count {
            it.equals(other = commentText, ignoreCase = true)
        }
        // With a limit of 2 and "hi" cached twice, "HI" counts 2 and is refused without being
        // cached. A limit of 0 refuses every comment.
        if (count >= spamOccurrenceCount) {
            return false
        }
        cachedComments.add(commentText)
        // Trims the cache to the newest 20: at 21 entries removeCount is 1, so the oldest entry is
        // dropped.
        val removeCount = cachedComments.size - cachedCommentsSize
        if (removeCount in 1..cachedComments.size) {
            cachedComments = cachedComments.drop(removeCount).toMutableList()
        }
        return true
    }
}
