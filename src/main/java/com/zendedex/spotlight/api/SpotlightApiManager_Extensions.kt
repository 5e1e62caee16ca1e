/*
 * Extension calls on SpotlightApiManager that fetch posts and profiles and create comments, each
 * returning an RxJava Single on the computation scheduler. Post labels are cached through
 * CacheManager. The three feed calls zip that label list with a page of posts and attach each
 * post's matching label. Profile lookups fall back to a second endpoint on error.
 */
package com.zendedex.spotlight.api

import android.annotation.SuppressLint
import android.util.Log
import com.zendedex.spotlight.SpotlightApp
import com.zendedex.spotlight.api.response.ResponseErrorType
import com.zendedex.spotlight.cleansource.domain.base.exception.APIException
import com.zendedex.spotlight.cleansource.domain.base.exception.CodableContentModerationError
import com.zendedex.spotlight.cleansource.domain.base.exception.DataError
import com.zendedex.spotlight.cleansource.domain.dto.DTOPostLabel
import com.zendedex.spotlight.comment.Comment
import com.zendedex.spotlight.comment.CommentBody
import com.zendedex.spotlight.service.cache_manager.CacheManager
import com.zendedex.spotlight.users.User
import com.zendedex.spotlight.videofeeds.Post
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.schedulers.Schedulers

@SuppressLint("CheckResult")
fun SpotlightApiManager.getPostLabels(): Single<List<DTOPostLabel>> {
    val cacheKey = CacheManager.Key.PostLabels()
    // Without an application instance there is no cache to consult, so an empty label list is
    // emitted and the API is not called.
    val applicationContext = SpotlightApp.getInstance()?.applicationContext ?: return Single.fromObservable(
        Observable.fromArray<List<DTOPostLabel>>(emptyList())
    ).subscribeOn(Schedulers.computation())
    val cacheManager = CacheManager.getInstance(applicationContext)
    val cachedValue = cacheManager.getCodableObject<List<DTOPostLabel>>(cacheKey)

    // A missing cached list and an empty one are treated the same, so an empty result is fetched
    // again on the next call.
    val labels = cachedValue ?: emptyList()
    return if (labels.isEmpty()) {
        mSpotlightApi.postLabels
            .subscribeOn(Schedulers.computation())
            .map { body ->
                val list = body.data?: emptyList()
                // Labels whose asDTO returns null are dropped before the list is cached for 999
                // days.
                val labels = list.mapNotNull { label -> label.asDTO() }
                CacheManager.getInstance(applicationContext).saveCodableObject(
                    labels, CacheManager.Key.PostLabels(), CacheManager.CacheExpireTimeInterval.Days(999)
                )

                labels
            }
    } else {
        Single.fromObservable(Observable.fromArray<List<DTOPostLabel>>(labels))
            .subscribeOn(Schedulers.computation())
    }
}

fun SpotlightApiManager.getFeaturedPosts(offset: Int, limit: Int): Single<List<Post>> {
    // Both sources are built before zipping. If either one fails, the zip fails, so a label fetch
    // error also fails the feed.
    val postLabels = this.getPostLabels()
    val featuredPostFeed = this.getFeaturedPostFeed(offset, limit)

    return Single.zip(
        postLabels,
        featuredPostFeed
    ) { postLabels: List<DTOPostLabel>, featuredPostFeed: List<Post> ->
        // 피드와 라벨 정보를 조합해서 피드 변환
        val postsWithPostLabel = featuredPostFeed.map { post ->
            post.postLabel = postLabels.firstOrNull { label -> post.labelId == label.id }
            post
        }
        postsWithPostLabel
    }
}

fun SpotlightApiManager.getFollowingPosts(offset: Int, limit: Int): Single<List<Post>> {
    // Same label join as getFeaturedPosts, applied to the following feed.
    val postLabels = this.getPostLabels()
    val followingPostFeed = this.getFollowingPostFeed(offset, limit)

    return Single.zip(
        postLabels,
        followingPostFeed
    ) { postLabels: List<DTOPostLabel>, followingPostFeed: List<Post> ->
        // 피드와 라벨 정보를 조합해서 피드 변환
        val postsWithPostLabel = followingPostFeed.map { post ->
            post.postLabel = postLabels.firstOrNull { label -> post.labelId == label.id }
            post
        }
        postsWithPostLabel
    }
}

fun SpotlightApiManager.getUserPosts(userId: Int, order: String, offset: Int, limit: Int): Single<List<Post>> {
    // Same label join, applied to one user's posts in the given order.
    val postLabels = this.getPostLabels()
    val userPostFeed = this.getUserPostsFeed(userId, order, offset, limit)

    return Single.zip(
        postLabels,
        userPostFeed
    ) { postLabels: List<DTOPostLabel>, userPostFeed: List<Post> ->
        // 피드와 라벨 정보를 조합해서 피드 변환
        val postsWithPostLabel = userPostFeed.map { post ->
            post.postLabel = postLabels.firstOrNull { label -> post.labelId == label.id }
            post
        }
        postsWithPostLabel
    }
}

@SuppressLint("CheckResult")
fun SpotlightApiManager.getUserProfile(userId: Int, getBlockedForUserId: Int): Single<User> {
    return mSpotlightApi.getUserProfile(userId, getBlockedForUserId)
        .subscribeOn(Schedulers.computation())
        .map { response ->
            response.data
        }
        .onErrorResumeNext { error ->
            Log.e("SpotlightApiManager_Extensions", "getUserProfile error: ${error.localizedMessage}")
            getUserProfile2(userId, getBlockedForUserId)
        }
}

private fun SpotlightApiManager.getUserProfile2(userId: Int, getBlockedForUserId: Int): Single<User> {
    return mSpotlightApi.getUserProfiles(userId, getBlockedForUserId)
        .subscribeOn(Schedulers.computation())
        .map { response ->
            response.data?.firstOrNull() ?: throw NoSuchElementException("No profile for user $userId")
        }
        .doOnError { error ->
            Log.e("SpotlightApiManager_Extensions", "getUserProfile2 error: ${error.localizedMessage}")
        }
}

@SuppressLint("CheckResult")
fun SpotlightApiManager.createComment(post: Post, body: CommentBody): Single<Comment> {
    return mSpotlightApi.createComment(post.id, body)
        .subscribeOn(Schedulers.computation())
        .map { response ->
            response.data?: throw {
                // A null error type is compared as the empty string. Only the moderation type
                // yields a moderation error carrying additionalData; anything else yields an
                // unknown APIException.
                when (response.errorType ?: "") {
                    ResponseErrorType.MODERATION.rawValue -> {
                        // moderation error
                        CodableContentModerationError(response.additionalData)
                    }
                    else -> {APIException(DataError.unknown)}
                }
            }()
        }
}
