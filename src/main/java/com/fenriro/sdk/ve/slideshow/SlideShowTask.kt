/*
 * Renders a list of still images into a video file. makeVideo turns Params into texture loaders
 * with per-image millisecond durations and a scaler. makeVideoInternal then sets up EGL, one GL
 * texture and a muxer whose input surface receives the frames. Each image in turn is loaded into
 * that same texture, given a timed zoom or shift effect, and drawn at 30 frames per second.
 * Presentation times keep increasing across images. Params can only be built through
 * Params.create, since its constructor is private.
 */
package com.fenriro.sdk.ve.slideshow

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.os.ParcelFileDescriptor
import android.util.Pair
import android.util.Size
import androidx.annotation.Keep
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import com.fenriro.sdk.core.encoding.AudioEncodeData
import com.fenriro.sdk.core.encoding.EncoderAudioSenderThreadFactory
import com.fenriro.sdk.core.encoding.MediaMuxerWrapper
import com.fenriro.sdk.core.encoding.sync.EncoderSync
import com.fenriro.sdk.core.encoding.sync.EncoderVideoSync
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.obtainReadFileDescriptor
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.gl.OffscreenSurface
import com.fenriro.sdk.core.gl.WindowSurface
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.LicenseInvalidException
import com.fenriro.sdk.core.media.RecordingParams
import com.fenriro.sdk.effects.ve.slideshow.shift.ShiftDrawable
import com.fenriro.sdk.effects.ve.slideshow.zoom.ZoomInOutDrawable
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.render.GLEffectsDrawer
import java.io.File
import java.util.concurrent.TimeUnit

object SlideShowTask {
    const val TAG = "SlideShowTask"

    @JvmStatic
    @Throws(LicenseInvalidException::class)
    suspend fun makeVideo(params: Params) {
        // The check runs before any GL or encoder resource exists, so a failure here leaves
        // nothing to release.
        if (!FenriroLicenseManager.isLicenseValid()) {
            SdkLogger.error(
                "FenriroLicense",
                "Your license has been revoked or expired. Please contact Norvale https://norvale.example/faq/kb-tickets/new"
            )
            throw LicenseInvalidException("Your license has been revoked or expired. Please contact Norvale https://norvale.example/faq/kb-tickets/new")
        }

        // Bitmap pictures are queued before file slides, so the video shows all pictures first and
        // then all files. Each duration stays at the same index as its loader.
        val loaders = mutableListOf<TextureLoader>()
        val durations = mutableListOf<Long>()
        params.pictures?.forEach {
            loaders.add(BitmapTextureLoader(it.first, params.size))
            durations.add(it.second)
        }
        params.slides?.forEach {
            loaders.add(FileTextureLoader(it.first, params.size))
            durations.add(it.second)
        }
        // SCALE_INSIDE and SCALE_BALANCED map to their own scalers, and any other mode falls back
        // to ScalerOutside.
        val scaler = when (params.scaleMode) {
            SlideShowScaleMode.SCALE_INSIDE -> ScalerInside()
            SlideShowScaleMode.SCALE_BALANCED -> ScalerBalanced()
            else -> ScalerOutside()
        }
        makeVideoInternal(params, loaders, durations, scaler)
    }

    @JvmStatic
    private suspend fun makeVideoInternal(
        params: Params, loaders: List<TextureLoader>,
        durations: List<Long>,
        scaler: Scaler
    ) {
        val width = params.size.width
        val height = params.size.height
        // Nanoseconds per second as a double, so nanos / frameRate is about 33,333,333.3 ns per
        // frame at 30 fps.
        val nanos = TimeUnit.SECONDS.toNanos(1).toDouble()
        val frameRate = 30.0
        val encoderSync: EncoderSync = EncoderVideoSync()
        // Zoom starts true and shift starts false. Each is flipped only when its effect type is
        // picked, so portrait and landscape images alternate independently.
        val zoom = Toggle(true)
        val shift = Toggle(false)
        val eglCore = EglCore(null, 2)
        var envDrawSurface: OffscreenSurface? = null
        var mediaCodecDrawSurface: WindowSurface? = null
        // These are nullable and assigned inside try, so finally releases only what was actually
        // created.
        var muxerWrapper: MediaMuxerWrapper? = null
        try {
        envDrawSurface = OffscreenSurface(eglCore, width, height)

        // The offscreen surface gives a current context for creating the texture before the
        // encoder's input surface exists.
        envDrawSurface.makeCurrent()
        val texture = BnBGLUtils.makeTexture()


        muxerWrapper = MediaMuxerWrapper(
            null,
            encoderAudioSenderThreadFactory = EncoderAudioSenderThreadFactory(emptyList()),
            outputPath = params.destFile.path,
            audioEncodeData = AudioEncodeData.Empty,
            encoderSync = encoderSync,
            videoDurationNs = 0L,
            videoSpeed = 1.0f,
            videoFormat = RecordingParams.prepareVideoFormatForRecording(params.useHevcIfPossible,params.size, 1f),
            recordingResolution = params.size,
            hevcIfPossible = params.useHevcIfPossible
        )
        // prepare must run before inputSurface is read for the window surface below.
        muxerWrapper.prepare()
        mediaCodecDrawSurface = WindowSurface(eglCore, muxerWrapper.inputSurface, false)

        // From here on, drawing goes to the encoder's input surface.
        mediaCodecDrawSurface.makeCurrent()


        val effects  = mutableListOf<VisualTimedEffect>()
        val ef = GLEffectsDrawer.getEffectsDrawerForSlideShow(effects, width, height)


        val glViewport = GlViewport(0, 0, width, height)
        val matMVP = BnBGLUtils.getIdentityMatrix()
        GLES20.glClearColor(0.0f, 0.0f, 0.0f, 1.0f)
        GLES20.glViewport(0, 0, width, height)
        (BnBGLUtils.checkGlError("Viewport"))
        muxerWrapper.startRecording()
        // These are the start and end of the current image in milliseconds on the output timeline.
        var currentImageStartTime = 0
        // Frames are counted across all slides so the presentation time keeps growing
        var frameNumber = 0
        for ((index, pair) in loaders.withIndex()) {
            // Each loader fills the one shared texture, replacing the previous image. The returned
            // Size picks the effect type.
            val loaded = pair.load(texture, scaler)
            val timeMs = durations [index]
            val timeMsInt = timeMs.toInt()
            val currentImageEndTime = currentImageStartTime + timeMsInt
            val startTimeBundle = TimeBundle(0, currentImageStartTime)
            val endTimeBundle = TimeBundle(0, currentImageEndTime)

            // The list keeps every earlier image's effect with its own time window, so it only
            // grows.
            effects.add(
                VisualTimedEffect(
                    getEffect(loaded, timeMsInt, zoom, shift), startTimeBundle, currentImageStartTime, endTimeBundle, currentImageEndTime
                ))
            if(params.animationEnabled)
                ef.setEffects(effects)
            // This is the frame count for the image. For example, 2500 ms gives round(2.5 * 30) =
            // 75 frames, and 1010 ms gives round(30.3) = 30.
            val steps = (Math.round(timeMs / 1000.0 * frameRate)).toLong()



            for (frameIndex in 0 until steps) {
                // Time comes from the running frameNumber rather than frameIndex. After a 2500 ms
                // first image, the second image's first frame (frameNumber 75) is at 75 *
                // 33,333,333.3 = 2,500,000,000 ns.
                val time = (frameNumber * (nanos / frameRate)).toLong()
                if (params.debugEnabled)
                    SdkLogger.debug(TAG, "Process frame = $frameNumber time = ${CoreTimeUtils.nano2sec(time)}")

                // Each frame runs in this order: mark encoding started, draw, notify the muxer,
                // stamp and swap to hand the frame to the encoder, then wait in
                // waitForEncodingReady before the next frame.
                encoderSync.setEncodingStarted()
                ef.drawTexture(
                    CoreTimeUtils.nano2sec(time).toFloat(),
                    texture,
                    TimeBundle(0, CoreTimeUtils.nano2milli(time)),
                    glViewport,
                    matMVP,
                    matMVP,
                    0,
                    false
                )
                muxerWrapper.frameAvailableSoon()
                mediaCodecDrawSurface.setPresentationTime(time)
                mediaCodecDrawSurface.swapBuffers()
                encoderSync.waitForEncodingReady()
                frameNumber++
            }
            currentImageStartTime = currentImageEndTime
        }

        } finally {
        // The muxer is stopped and drained before the surfaces and EGL context are released.
        // muxerWrapper is still null if the failure came before it was built.
        muxerWrapper?.stopRecording()
        muxerWrapper?.waitForFinish()
        envDrawSurface?.release()
        mediaCodecDrawSurface?.release()
        eglCore.makeNothingCurrent()
        eglCore.release()
        }
    }
    /**
     * Portrait images (height greater than width) get a zoom and all others, squares included, get
     * a shift. The duration passed is whole seconds by integer division, so 2500 ms becomes 2.
     */
    private fun getEffect(
        loaded: Size,
        timeMsInt: Int,
        zoom: Toggle,
        shift: Toggle
    ): VisualEffectDrawable = if (loaded.height > loaded.width) {
        ZoomInOutDrawable(zoom.getAndChange(), timeMsInt / 1000)
    } else {
        ShiftDrawable(shift.getAndChange(), timeMsInt / 1000)
    }

    @Keep
    class Params
    private constructor(
        val size: Size,
        val debugEnabled: Boolean,
        val animationEnabled: Boolean,
        val destFile: File,
        val scaleMode: SlideShowScaleMode,
        val slides: List<Pair<ParcelFileDescriptor, Long>>,
        val pictures: List<Pair<Bitmap, Long>>,
        val useHevcIfPossible : Boolean = true
    ) {

        companion object {

            @JvmStatic
            @JvmOverloads
            fun create(
                context: Context,
                size: Size,
                destFile: File,
                sources: List<SlideShowSource>,
                scaleMode: SlideShowScaleMode = SlideShowScaleMode.SCALE_BALANCED,
                animationEnabled : Boolean = false,
                debugEnabled: Boolean = false
            ): Params {
                val slides = mutableListOf<Pair<ParcelFileDescriptor, Long>>()
                val pictures = mutableListOf<Pair<Bitmap, Long>>()
                sources.forEach {
                    when (it) {
                        is SlideShowSource.Picture -> pictures.add(
                            Pair(it.source, it.durationMs)
                        )
                        is SlideShowSource.File -> {
                            // File sources whose descriptor comes back null are left out together
                            // with their duration.
                            context.obtainReadFileDescriptor(it.source)?.also { d ->
                                slides.add(Pair(d, it.durationMs))
                            }
                        }
                    }
                }
                return Params(size, debugEnabled,animationEnabled,destFile, scaleMode, slides, pictures)
            }
        }

    }

    /**
     * getAndChange returns the current state and then flips it, so a toggle starting true yields
     * true, false, true, and so on.
     */
    private class Toggle(private var state: Boolean) {

        fun getAndChange(): Boolean {
            return state.also {
                state = it.not()
            }
        }
    }

}
