/*
 * Turns image requests from the UI into Glide requests that share one decoration step
 * (placeholders, round or rounded crops, cache bypass) and load into an ImageView or, for
 * getImageBitmap, a blocking future. The RequestManager comes from a lambda picked by the
 * constructor, so each call asks Glide again for the manager of that fragment, view or context.
 * Covers embedded in media files are read on the calling thread, kept in the BitmapCache by uri
 * unless caching is skipped, and handed to Glide as a bitmap.
 */
package com.fenriro.sdk.veui.data

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.DataSource
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.GlideException
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.target.Target
import com.fenriro.sdk.core.data.BitmapCache
import com.fenriro.sdk.core.domain.ImageLoader

/**
 * Loads images through Glide, bound to the lifecycle of the fragment, view or context it is made
 * for. Pictures embedded in media files (track covers) are kept in the [BitmapCache].
 */
class GlideImageLoader private constructor(
    private val glide: () -> RequestManager,
    private val bitmapCache: BitmapCache
) : ImageLoader {

    /**
     * Glide.with sits inside a lambda, so it runs on every request rather than once here.
     */
    constructor(fragment: Fragment, bitmapCache: BitmapCache) : this({ Glide.with(fragment) }, bitmapCache)
    constructor(view: View, bitmapCache: BitmapCache) : this({ Glide.with(view) }, bitmapCache)
    constructor(context: Context, bitmapCache: BitmapCache) : this({ Glide.with(context) }, bitmapCache)

    override fun loadImage(
        view: ImageView,
        uri: Uri,
        placeholderRes: Int?,
        errorPlaceholderRes: Int?,
        isCircle: Boolean,
        cornerRadiusPx: Int,
        skipCache: Boolean,
        timeoutMs: Int
    ) {
        // A timeout of zero or less leaves Glide's own timeout in place.
        glide().load(uri)
            .decorate(placeholderRes, errorPlaceholderRes, isCircle, cornerRadiusPx, skipCache)
            .let { if (timeoutMs > 0) it.timeout(timeoutMs) else it }
            .into(view)
    }

    override fun loadThumbnail(
        view: ImageView,
        uri: Uri,
        placeholderRes: Int?,
        errorPlaceholderRes: Int?,
        isCircle: Boolean,
        cornerRadiusPx: Int,
        allowSizeMultiplier: Boolean,
        onResourceReady: (Drawable) -> Unit,
        onFailed: () -> Unit
    ) {
        // Thumbnails never bypass the caches. With the multiplier, a 300 px view is loaded at 150
        // px.
        glide().load(uri)
            .decorate(placeholderRes, errorPlaceholderRes, isCircle, cornerRadiusPx, false)
            .let { if (allowSizeMultiplier) it.sizeMultiplier(THUMBNAIL_SIZE_MULTIPLIER) else it }
            .listener(listener(onResourceReady, onFailed))
            .into(view)
    }

    /**
     * submit().get() blocks the calling thread until the bitmap is ready, and throws if the load
     * fails.
     */
    override fun getImageBitmap(uri: Uri, skipCache: Boolean): Bitmap =
        glide().asBitmap().load(uri)
            .decorate(null, null, false, 0, skipCache)
            .submit()
            .get()

    override fun loadFileImage(
        view: ImageView,
        uri: Uri,
        placeholderRes: Int?,
        errorPlaceholderRes: Int?,
        isCircle: Boolean,
        cornerRadiusPx: Int,
        skipCache: Boolean
    ) {
        // With skipCache the cache is neither read nor written. On a miss the cover is read from
        // the file, and only a non-null result is stored.
        val picture = (if (skipCache) null else bitmapCache[uri])
            ?: readEmbeddedPicture(view.context, uri)?.also { if (!skipCache) bitmapCache[uri] = it }
        // A null picture (no cover or an unreadable file) reaches Glide as a null model, which
        // shows the fallback drawable that decorate sets from errorPlaceholderRes.
        glide().load(picture)
            .decorate(placeholderRes, errorPlaceholderRes, isCircle, cornerRadiusPx, skipCache)
            .into(view)
    }

    override fun loadGif(view: ImageView, uri: Uri, onResourceReady: (Drawable) -> Unit) {
        // Failures are ignored; only readiness is reported.
        glide().asGif().load(uri)
            .listener(listener(onResourceReady) {})
            .into(view)
    }

    override fun loadSticker(view: ImageView, uri: Uri, isHiRes: Boolean, width: Int, height: Int) {
        // The size override applies only to hi-res stickers whose width and height are both
        // positive; otherwise Glide sizes the image to the view.
        glide().load(uri)
            .let { if (isHiRes && width > 0 && height > 0) it.override(width, height) else it }
            .into(view)
    }

    private fun <T> RequestBuilder<T>.decorate(
        placeholderRes: Int?,
        errorPlaceholderRes: Int?,
        isCircle: Boolean,
        cornerRadiusPx: Int,
        skipCache: Boolean
    ): RequestBuilder<T> {
        var request = this
        placeholderRes?.let { request = request.placeholder(it) }
        // The same drawable serves both a failed load and a null model.
        errorPlaceholderRes?.let { request = request.error(it).fallback(it) }
        // A circle crop wins over the corner radius. For rounded corners the image is
        // center-cropped first, so the corners fall on the cropped edges.
        if (isCircle) {
            request = request.circleCrop()
        } else if (cornerRadiusPx > 0) {
            request = request.transform(CenterCrop(), RoundedCorners(cornerRadiusPx))
        }
        if (skipCache) {
            request = request.skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE)
        }
        return request
    }

    private fun <T : Drawable> listener(onResourceReady: (Drawable) -> Unit, onFailed: () -> Unit) =
        object : RequestListener<T> {
            // Both callbacks return false, so after the caller is told, Glide still puts the error
            // drawable or the loaded resource into the target.
            override fun onLoadFailed(e: GlideException?, model: Any?, target: Target<T>, isFirstResource: Boolean): Boolean {
                onFailed()
                return false
            }

            override fun onResourceReady(resource: T, model: Any, target: Target<T>?, dataSource: DataSource, isFirstResource: Boolean): Boolean {
                onResourceReady(resource)
                return false
            }
        }

    private fun readEmbeddedPicture(context: Context, uri: Uri): Bitmap? =
        try {
            MediaMetadataRetriever().run {
                // release runs in finally, so the retriever is freed even when setDataSource
                // throws.
                try {
                    setDataSource(context, uri)
                    // Null when the file has no embedded picture or its bytes do not decode.
                    embeddedPicture?.let { BitmapFactory.decodeByteArray(it, 0, it.size) }
                } finally {
                    release()
                }
            }
        } catch (e: RuntimeException) {
            // A RuntimeException from opening the uri becomes a missing picture instead of
            // propagating.
            null
        }

    private companion object {
        const val THUMBNAIL_SIZE_MULTIPLIER = 0.5f
    }
}
