/*
 * Feed kinds: normal, premium post, and premium post with title.
 */
package com.zendedex.spotlight.videofeeds

enum class UserFeedType {
    NORMAL,
    PREMIUM_POST,
    PREMIUM_POST_WITH_TITLE
}
