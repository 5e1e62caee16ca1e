/*
 * Turns one still image into a short slideshow video file and describes it as a VideoRecordRange
 * with the configured slideshow duration, normal speed and no audio. A Bitmap is rendered at the
 * optimal slideshow size, resolved to the aspect ratio supplied by aspectRatioProvider, and saved
 * under camera storage. A content Uri first has its pixel bounds and EXIF rotation read to choose
 * a size, and is saved under slideshow storage. Both entry points run inside the class's own
 * scope, so cancelCreateVideo can stop work in progress. Any exception is logged and gives a null
 * result.
 */
package com.fenriro.sdk.veui.domain.managers

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.util.Size
import androidx.exifinterface.media.ExifInterface
import com.fenriro.sdk.core.AspectRatio
import com.fenriro.sdk.core.CoroutineDispatcherProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.domain.ImageToVideoMaker
import com.fenriro.sdk.core.domain.VideoSourceType
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import com.fenriro.sdk.core.isVerticalOrientation
import com.fenriro.sdk.core.media.VideoDetails
import com.fenriro.sdk.core.ui.Speed
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.slideshow.SlideShowSource
import com.fenriro.sdk.ve.slideshow.SlideShowTask
import com.fenriro.sdk.veui.data.EditorConfig
import com.fenriro.sdk.veui.data.session.EditorSessionHelper
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelChildren
import kotlinx.coroutines.withContext

class StoriesMaker(
    private val sessionHelper: EditorSessionHelper,
    private val editorConfig: EditorConfig,
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val aspectRatioProvider: AspectRatioProvider,
    private val context: Context
) : ImageToVideoMaker {

    /**
     * CoroutineScope adds a Job when the context has none. withContext(scope.coroutineContext)
     * makes each creation a child of that Job, and cancelChildren relies on this to reach running
     * work.
     */
    private var scope = CoroutineScope(CoroutineDispatcherProvider.default)

    override suspend fun createFromBitmap(picture: Bitmap): VideoDetails? {
        scope.coroutineContext.let { ctx ->
            return withContext(ctx) {
                var video: File? = null

                try {
                    // The file is named from a timestamp, so each bitmap call writes to a new
                    // file.
                    video = File(sessionHelper.cameraStorage, sessionHelper.generateTimestampFileName())
                    makeVideoFileFromPictureBitmap(
                        picture,
                        video
                    )
                } catch (e: Exception) {
                    SdkLogger.warning(TAG, "Cannot create stories from bitmap", e)
                    // Clearing the reference after a failure means no result is built for a file
                    // that may be only partly written.
                    video = null
                }

                var finalResult: VideoRecordRange? = null

                // In this bitmap path, a result is built whenever no exception was thrown.
                video?.let {
                    finalResult = VideoRecordRange(
                        durationMs = editorConfig.slideShowSourceVideoDurationMs,
                        speed = DEFAULT_VIDEO_RECORD_SPEED,

                        sourceUri = Uri.fromFile(File(video.absolutePath)),
                        type = VideoSourceType.CAMERA_SLIDESHOW,

                        pipApplied = false,
                        containsAudio = false,
                    )
                }

                return@withContext finalResult
            }
        }
    }

    override suspend fun createFromUri(picture: Uri): VideoDetails? {
        scope.coroutineContext.let { ctx ->
            return withContext(ctx) {
                var video: File? = null
                try {
                    // The file name is derived from a hash of the Uri, so it follows the Uri and
                    // not the time of the call.
                    video = File(sessionHelper.slideshowStorage, sessionHelper.generateHashcodeFileName(picture))
                    makeVideoFileFromPictureUri(picture, video)

                } catch (e: Exception) {
                    SdkLogger.warning(TAG,"Cannot create stories from uri = $picture", e)
                    video = null
                }

                var finalResult: VideoRecordRange? = null

                // makeVideoFileFromPictureUri can return without writing anything, for example
                // when no descriptor opens or the bounds can't be read. Checking that the file
                // exists turns those cases into null.
                video?.takeIf { it.exists() }?.let {
                    finalResult = VideoRecordRange(
                        durationMs = editorConfig.slideShowSourceVideoDurationMs,
                        speed = DEFAULT_VIDEO_RECORD_SPEED,

                        sourceUri = Uri.fromFile(File(it.absolutePath)),
                        type = VideoSourceType.SLIDESHOW,

                        pipApplied = false,
                        containsAudio = false,
                    )
                }

                return@withContext finalResult
            }
        }
    }

    override fun cancelCreateVideo() {
        // Only the children are cancelled. The scope's own Job stays active, so later create calls
        // still run.
        scope.coroutineContext.cancelChildren()
    }

    /**
     * Checks the picture size and then calculates the final video size.
     */
    private suspend fun makeVideoFileFromPictureUri(picture: Uri, video: File) {

        // When no descriptor can be obtained, nothing is written, and the caller's existence check
        // returns null.
        context.obtainReadFileDescriptor(picture)?.let {
            val options = BitmapFactory.Options()
            // Set inJustDecodeBounds to true to get the dimensions of the bitmap
            // without actually allocating memory for the pixels.
            options.inJustDecodeBounds = true

            // With inJustDecodeBounds set, this call returns no bitmap and only fills outWidth and
            // outHeight. Both stay -1 when the data can't be decoded.
            BitmapFactory.decodeFileDescriptor(it.fileDescriptor, null, options)

            // Check the image dimensions
            if (options.outHeight != -1 && options.outWidth != -1) {
                // A separate descriptor is opened to read the EXIF data and is closed by use. If
                // it is null, the image is treated as unrotated.
                val exifOrientation = context.obtainReadFileDescriptor(picture)?.use { descriptor ->
                    ExifInterface(descriptor.fileDescriptor).rotationDegrees
                }

                // if image rotated to 90 or 270 degrees need to swap width and height
                val (width, height) = if (exifOrientation == 90 || exifOrientation == 270) {
                    // Example: a 3001x4000 image tagged 90 degrees gives width 4000 and height
                    // 3002.
                    options.outHeight.toEven() to options.outWidth.toEven()
                } else {
                    options.outWidth.toEven() to options.outHeight.toEven()
                }
                val aspectRatio = AspectRatio(width.toDouble() / height)

                val optimalSize = mediaResolutionProvider.provideOptimalSlideShowVideoSize()

                // && binds tighter than ||, so this reads as (vertical and width > optimal) or
                // height > optimal. With an optimal size of 1920, a 1080x2400 image is resolved
                // through mediaSizeResolver, while a 1200x900 image keeps 1200x900.
                val videoSize = if (aspectRatio.isVerticalOrientation() && width > optimalSize.size || height > optimalSize.size) {
                    mediaSizeResolver.resolveSize(optimalSize, aspectRatio)
                } else {
                    Size(width, height)
                }

                val params = SlideShowTask.Params.create(
                    context,
                    videoSize,
                    video,
                    listOf(SlideShowSource.File(picture, editorConfig.slideShowSourceVideoDurationMs)),
                    animationEnabled = editorConfig.slideShowFromGalleryAnimationEnabled
                )

                // Writes the encoded video into the destination file.
                SlideShowTask.makeVideo(params)
            }
        }
    }

    /**
     * Creates a video from the bitmap using the optimal slideshow size
     * and the provided aspect ratio.
     */
    private suspend fun makeVideoFileFromPictureBitmap(picture: Bitmap, video: File) = withContext(Dispatchers.Default) {
        // The bitmap's own pixel size is not used here. The output size always comes from the
        // optimal slideshow size and the provided aspect ratio.
        val size = mediaResolutionProvider.provideOptimalSlideShowVideoSize()
        val videoSize = mediaSizeResolver.resolveSize(size, aspectRatioProvider.provide())

        val params = SlideShowTask.Params.create(
            context,
            size = videoSize,
            destFile = video,
            sources = listOf(SlideShowSource.Picture(picture, editorConfig.slideShowSourceVideoDurationMs)),
            animationEnabled = editorConfig.slideShowFromPhotoAnimationEnabled
        )

        SlideShowTask.makeVideo(params)
    }

    /**
     * Positive odd values round up by one, for example 1081 becomes 1082. Negative odd values give
     * a remainder of -1 and are returned unchanged.
     */
    private fun Int.toEven(): Int = if (this % 2 == 1) this + 1 else this

    companion object {
        private const val TAG = "StoriesMaker"
        /**
         * Results are always reported at the X1 speed value.
         */
        private val DEFAULT_VIDEO_RECORD_SPEED = Speed.X1.value
    }
}
