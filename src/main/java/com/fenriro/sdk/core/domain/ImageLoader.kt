package com.fenriro.sdk.core.domain

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.net.Uri
import android.widget.ImageView

/**
 * Loads images, thumbnails, gifs and stickers into views, or as bitmaps.
 */
interface ImageLoader {
    /**
     * Loads image to the view
     *
     * @param view Target [ImageView]
     * @param uri Requested image uri
     * @param skipCache Skip reading from cache and do not put loaded image to the cache
     * @param isCircle Should image be displayed as a circle
     */
    fun loadImage(
        view: ImageView,
        uri: Uri,
        placeholderRes: Int? = null,
        errorPlaceholderRes: Int? = null,
        isCircle: Boolean = false,
        cornerRadiusPx: Int = 0,
        skipCache: Boolean = false,
        timeoutMs: Int = 0
    )

    /**
     * Loading thumbnail image to the view
     *
     * @param view Target [ImageView]
     * @param uri Requested image uri
     * @param placeholderRes placeholder resource to display while loading image
     * @param onResourceReady called when thumbnail loading is finished
     * @param onFailed called when thumbnail loading fails
     */
    fun loadThumbnail(
        view: ImageView,
        uri: Uri, placeholderRes: Int? = null,
        errorPlaceholderRes: Int? = null,
        isCircle: Boolean = false,
        cornerRadiusPx: Int = 0,
        allowSizeMultiplier: Boolean = true,
        onResourceReady: (Drawable) -> Unit = {},
        onFailed: () -> Unit = {}
    )

    /** Returns [Bitmap] of the image */
    fun getImageBitmap(uri: Uri, skipCache: Boolean = false): Bitmap

    /**
     * Loads file image to the view
     */
    fun loadFileImage(
        view: ImageView,
        uri: Uri,
        placeholderRes: Int? = null,
        errorPlaceholderRes: Int? = null,
        isCircle: Boolean = false,
        cornerRadiusPx: Int = 0,
        skipCache: Boolean = false
    )

    /**
     * Loads gif to the view
     *
     * @param view Target [ImageView] to set loaded gif
     * @param uri Requested image uri
     * @param onResourceReady called when gif loading is finished
     */
    fun loadGif(view: ImageView, uri: Uri, onResourceReady: (Drawable) -> Unit)

    /**
     * Loading sticker to the view
     *
     * @param view Target [ImageView] to draw sticker
     * @param uri sticker uri
     */
    fun loadSticker(view: ImageView, uri: Uri, isHiRes: Boolean, width: Int, height: Int)
}
