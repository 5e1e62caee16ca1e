/*
 * Turns a chosen background (a video, a picture or nothing) into call strings for the effect
 * player. For video and picture, it opens a read descriptor on the media and embeds its numeric
 * fd, followed by a rotation hint. Pictures whose MIME extension is not jpg, jpeg or png are first
 * re-encoded by ImageConverter. The class holds at most one open descriptor and one converted
 * file, and both are released before the next descriptor is opened. provideResources lists the
 * stored images sorted by name.
 */
package com.fenriro.sdk.core.domain

import android.content.Context
import android.net.Uri
import android.os.ParcelFileDescriptor
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.ext.getExtensionFromMimeType
import com.fenriro.sdk.core.ext.getMimeTypeByContentResolver
import com.fenriro.sdk.core.ext.getPictureRotation
import com.fenriro.sdk.core.ext.getVideoRotation
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import com.fenriro.sdk.core.media.ReleasableObject
import com.fenriro.sdk.core.media.gallery.Empty
import com.fenriro.sdk.core.media.gallery.Picture
import com.fenriro.sdk.core.media.gallery.Video
import java.io.File

class GreenScreenActionDataProvider(
    private val context: Context,
    override val effectInfo: ArEffectInfo,
    private val storageEffectsDir: String,
    private val imageConverter: ImageConverter
) : EffectPlayerActionDataProvider(), ReleasableObject {

    companion object {
        const val EFFECT_NAME = "Background"

        private const val METHOD_SET_PICTURE_BY_FD = "setBgTextureByFd"
        private const val METHOD_SET_PICTURE = "setBgTexture"
        private const val METHOD_SET_VIDEO = "setBgVideoByFd"
        private const val METHOD_ROTATE = "rotateBg"
        private const val METHOD_PLAY_VIDEO = "playVideo"
        private const val METHOD_PAUSE_VIDEO = "pauseVideo"
        private const val METHOD_STOP_VIDEO = "stopVideo"
        private const val DIR_IMAGES = "images"

        private val ACCEPTED_IMAGE_FORMATS = listOf("jpg", "jpeg", "png")
    }

    /**
     * Kept open after doAction returns, because the emitted string carries only the descriptor
     * number. It is closed by release(), which runs before each new descriptor is opened.
     */
    private var currentPfd: ParcelFileDescriptor? = null
    /**
     * Converted temporary image that release() deletes; Uri.EMPTY when there is none.
     */
    private var cachedImage = Uri.EMPTY

    override fun provideResources(): List<Uri> {
        // Resources are read from storageEffectsDir/Background/images; a missing directory gives
        // an empty list.
        val bgDir = File(storageEffectsDir, EFFECT_NAME)
        val imagesDir = File(bgDir, DIR_IMAGES)

        if (!imagesDir.exists() || !imagesDir.isDirectory) {
            return emptyList()
        }

        return imagesDir.listFiles()
            ?.sortedBy { it.name }
            ?.map(Uri::fromFile)
            .orEmpty()
    }

    override fun doAction(params: ArEffectActionParams): List<String> {
        if (params !is ArEffectActionParams.BackgroundFile) return emptyList()

        return when (val resource = params.resource) {
            is Video -> {
                val sourceUri = resource.sourceUri
                val pfd = getParcelFileDescriptor(sourceUri)
                if (pfd != null) {
                    // A descriptor numbered 57, for example, yields "setBgVideoByFd(57)" followed
                    // by a rotateBg call carrying the video's rotation.
                    val setVideoMethod = "$METHOD_SET_VIDEO(${pfd.fd})"
                    val rotHint = "$METHOD_ROTATE(${sourceUri.getVideoRotation(context)})"
                    listOf(setVideoMethod, rotHint)
                } else {
                    getDefaultBackgroundActionData()
                }
            }
            is Empty -> {
                getDefaultBackgroundActionData()
            }
            is Picture -> {
                val imageType = getExtensionFromMimeType(
                    resource.sourceUri.getMimeTypeByContentResolver(context) ?: ""
                )
                // The extension comes from the MIME type, so an unknown type gives an empty string
                // and always goes through conversion.
                val convertedUri = if (imageType !in ACCEPTED_IMAGE_FORMATS) {
                    imageConverter.convert(resource.sourceUri)
                } else {
                    resource.sourceUri
                }

                // The converter returns Uri.EMPTY when the source cannot be opened or writing the
                // JPEG fails.
                if (convertedUri == Uri.EMPTY) return getDefaultBackgroundActionData()

                val imageRotation = convertedUri.getPictureRotation(context)
                val pfd = getParcelFileDescriptor(convertedUri)
                if (pfd != null) {
                    // When the converter returns the source itself (decoding failed), nothing is
                    // recorded, so release() never deletes the user's file. The assignment must
                    // come after getParcelFileDescriptor, whose release() call resets cachedImage.
                    if (resource.sourceUri != convertedUri) {
                        cachedImage = convertedUri
                    }

                    val setPictureMethod = "$METHOD_SET_PICTURE_BY_FD(${pfd.fd})"
                    val rotHint = "$METHOD_ROTATE($imageRotation)"
                    listOf(setPictureMethod, rotHint)
                } else {
                    getDefaultBackgroundActionData()
                }
            }
        }
    }

    /**
     * Recording start and stop only affect video backgrounds; pictures and empty selections emit
     * nothing.
     */
    override fun doOnStartRecording(params: ArEffectActionParams): List<String> {
        if (params !is ArEffectActionParams.BackgroundFile) return emptyList()

        return when (params.resource) {
            is Video -> listOf("$METHOD_PLAY_VIDEO()")
            else -> emptyList()
        }
    }

    override fun doOnStopRecording(params: ArEffectActionParams): List<String> {
        if (params !is ArEffectActionParams.BackgroundFile) return emptyList()

        return when (params.resource) {
            is Video -> listOf("$METHOD_PAUSE_VIDEO()")
            else -> emptyList()
        }
    }

    /**
     * Fallback that resets rotation without setting any background texture.
     */
    private fun getDefaultBackgroundActionData() = listOf("rotateBg(0)")

    override fun release() {
        currentPfd?.close()
        if (cachedImage != Uri.EMPTY) {
            // Only the path is used, which suits the file Uri that ImageConverter produces.
            cachedImage.path?.run { File(this) }?.delete()
        }
        cachedImage = Uri.EMPTY
        currentPfd = null
    }

    private fun getParcelFileDescriptor(uri: Uri): ParcelFileDescriptor? {
        // Closes the previous descriptor and deletes the previous converted file before opening
        // the new one.
        release()
        val newPfd = context.obtainReadFileDescriptor(uri)
        if (newPfd != null) {
            currentPfd = newPfd
            return newPfd
        }
        return null
    }
}
