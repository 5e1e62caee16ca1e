package com.fenriro.sdk.core.ui

import android.content.Context
import android.content.Intent
import android.os.Bundle
import java.lang.ref.WeakReference

/**
 * Provides support for any content (images, videos, effects and so on)
 * in required format. Can be implemented in application demo or provided with features
 * e.g. ve-gallery-sdk
 */
interface ContentFeatureProvider<T, V> {
    /**
     * Provides access the context of content feature provider's part
     */
    fun init(hostComponent: WeakReference<V>) {
    }

    /**
     * Requests Content in format of type [T] with extra data provided in [Bundle].
     *
     * [context] might be used for accessing system services and resources
     *
     * [Result.Content] might return actual content synchronously
     *
     * [Result.RequestUi] aims to provide extended possibilities and
     * might require some user interactions to choose an option - content
     * will be returned within callback [handleResult]
     */
    fun requestContent(context: Context, extras: Bundle): Result<T>

    /**
     * Handles the result of the UI requested with [Result.RequestUi] and passes the content to [block]
     */
    fun handleResult(hostComponent: WeakReference<V>, intent: Intent, block: (T) -> Unit)

    /**
     * Content returns the data at once; RequestUi gives an Intent to launch, and its result goes
     * through handleResult.
     */
    sealed class Result<T> {
        data class Content<T>(val content: T) : Result<T>()

        data class RequestUi<T>(val intent: Intent) : Result<T>()
    }
}
