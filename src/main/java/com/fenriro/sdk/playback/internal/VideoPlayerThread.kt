/*
 * Runs video playback on its own worker thread and draws each decoded frame, with time-ranged
 * visual effects, onto the window surface of a SurfaceHolder. preRunInit creates an EGL context, a
 * small offscreen surface, the mask renderer and the GLEffectsDrawer, and only then connects
 * PlayerWrapper to this thread's frame and state listeners. SurfaceHolder events are forwarded to
 * the handler, and the handleSurface* methods switch the current EGL surface between the window
 * surface and the offscreen one. Every redraw goes through processUpdatedPosition, which reuses
 * the latest frame and the player's current time bundle. drawSize, scaleType and the surface size
 * feed updateViewport, which rewrites the shared screenViewport used by on-screen draws. release
 * asks the player to release before shutting down, and postRunClear then frees the GL objects.
 */
package com.fenriro.sdk.playback.internal

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.util.Size
import android.view.Surface
import android.view.SurfaceHolder
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.ext.CoreTimeUtils
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ext.replaceWith
import com.fenriro.sdk.core.gl.BnBGLUtils
import com.fenriro.sdk.core.gl.EglCore
import com.fenriro.sdk.core.gl.GlViewport
import com.fenriro.sdk.core.gl.OffscreenSurface
import com.fenriro.sdk.core.gl.RenderBuffer
import com.fenriro.sdk.core.gl.WindowSurface
import com.fenriro.sdk.core.media.ReleasableObject
import com.fenriro.sdk.core.params.ConsistencyMode
import com.fenriro.sdk.core.threads.BaseWorkThread
import com.fenriro.sdk.effects.ve.VideoEffectProvider
import com.fenriro.sdk.effects.ve.VideoEffectsHelper
import com.fenriro.sdk.playback.PlaybackError
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.PlayerState
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.ve.domain.TimeBundle
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.SpeedTimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.effects.watermark.BitmapWatermarkBuilder
import com.fenriro.sdk.ve.effects.watermark.ExpiredTokenWatermarkProvider
import com.fenriro.sdk.ve.effects.watermark.WatermarkAlignment
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.VideoEditorLicenceUtils
import com.fenriro.sdk.ve.ext.withWatermark
import com.fenriro.sdk.ve.render.GLEffectsDrawer
import com.fenriro.sdk.ve.render.IMaskRenderer
import com.fenriro.sdk.ve.render.IMaskRendererFactory
import com.fenriro.sdk.ve.render.OnEffectLoadingListener
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch

/**
 * Thread to do all calculations for playback with effects.
 */
internal class VideoPlayerThread(
    private val maskFactory: IMaskRendererFactory,
    private val durationHelper: DurationHelper,
    private val context: Context,
    private val playerWrapper: PlayerWrapper,
    private var drawSize: Size
) : BaseWorkThread<VideoPlayerHandler>(TAG), ReleasableObject {

    /**
     * Created in preRunInit and released in postRunClear, so they are null before init and after
     * teardown; most uses go through ?. for that reason.
     */
    private var eglCore: EglCore? = null
    private var windowSurface: WindowSurface? = null
    /**
     * A 32x32 offscreen surface keeps the EGL context current whenever there is no window surface,
     * so GL work can still run.
     */
    private var offscreenSurface: OffscreenSurface? = null
    private var maskRenderer: IMaskRenderer? = null
    private var glEffectsDrawer: GLEffectsDrawer? = null

    private var videoPlayerCallback: VideoPlayer.Callback? = null
    private var maskEffectsListener: VideoPlayer.MaskEffectsListener? = null

    /**
     * A single instance that updateViewport mutates in place; every on-screen draw and
     * onViewportChanged receive this same object.
     */
    private val screenViewport = GlViewport(drawSize)

    /**
     * The size reported by the last surfaceChanged; it stays 0x0 until then, so a viewport
     * computed earlier is based on a zero-sized surface.
     */
    private var surfaceWidth = 0
    private var surfaceHeight = 0
    private var scaleType = PlayerScaleType.FIT_SCREEN_HEIGHT

    /**
     * The filtered effects are kept so handleSetRenderSize can rebuild the drawer with
     * visualEffects and the player can be given speedEffects.
     */
    private val speedEffects = mutableListOf<SpeedTimedEffect>()
    private val visualEffects = mutableListOf<VisualTimedEffect>()
    /**
     * setEffects compares each provider's clazz with an effect drawable's class to decide which
     * effects are kept.
     */
    private val supportedFxEffects: List<VideoEffectProvider<EffectDrawable>> =
        VideoEffectsHelper.provideVisualEffects(context)
    private val supportedSpeedEffects: List<VideoEffectProvider<EffectDrawable>> =
        VideoEffectsHelper.takeAvailableSpeedEffects(context)

    /**
     * The last frame from the player. Redraws after a resize, an effect change or playback
     * finishing reuse it; while it is null, processUpdatedPosition draws nothing.
     */
    private var latestFrame: PlayerVideoFrameListener.Frame? = null

    /**
     * The order matters: the offscreen surface is made current before GL state, the mask renderer
     * and the drawer are set up. The player is connected last, so its frame listener always finds
     * a drawer to use.
     */
    override fun preRunInit() {
        SdkLogger.debug(TAG, "preRunInit, optimal video size = $drawSize")

        // Get EGL context
        eglCore = EglCore(null, 2).also {
            offscreenSurface = OffscreenSurface(it, 32, 32).apply {
                makeCurrent()

                // Culling, depth test and blending are switched off, then BnBGLUtils.setupBlend
                // applies its own blend settings; the clear colour is transparent black.
                GLES20.glDisable(GLES20.GL_CULL_FACE)
                GLES20.glDisable(GLES20.GL_DEPTH_TEST)
                GLES20.glDisable(GLES20.GL_BLEND)
                GLES20.glClearColor(0.0f, 0.0f, 0.0f, 0.0f)
                BnBGLUtils.setupBlend()
                BnBGLUtils.checkGlErrorNoException("prepareGl")

                // The first drawer is created with a null effects list; effects reach it later
                // through setEffects.
                maskRenderer = maskFactory.createMaskRenderer(
                    drawSize.width,
                    drawSize.height,
                    ConsistencyMode.SYNCHRONOUS
                ).also { mr ->
                    glEffectsDrawer =
                        GLEffectsDrawer.getEffectsDrawer(
                            requireNotNull(mr),
                            durationHelper,
                            null,
                            drawSize.width,
                            drawSize.height,
                            true
                        ).apply {
                            setErrorListener(glEffectErrorListener)
                            setEffectLoadingListener(effectLoadingListener)
                        }
                }
            }
        }

        playerWrapper.apply {
            init(playerFrameListener)
            setListener(playerWrapperListener)
            setDrawSize(drawSize)
        }
    }

    /**
     * The callbacks are cleared first so no more events reach the client. shutdown runs only when
     * playerWrapper invokes the lambda, so GL teardown in postRunClear comes after the player has
     * released.
     */
    override fun release() {
        SdkLogger.debug(TAG, "Release")
        maskEffectsListener = null
        videoPlayerCallback = null
        playerWrapper.release {
            shutdown()
        }
    }

    /**
     * Surfaces, the mask renderer and the drawer are released while the context is still current;
     * the context is then detached before the EGL core is released, and the handler goes last.
     */
    override fun postRunClear() {
        SdkLogger.debug(TAG, "postRunClear")
        BnBGLUtils.checkGlErrorNoException("releaseGl start")

        windowSurface?.release()
        windowSurface = null

        offscreenSurface?.release()
        offscreenSurface = null

        maskRenderer?.release()
        maskRenderer = null

        glEffectsDrawer?.release()
        glEffectsDrawer = null

        eglCore?.makeNothingCurrent()
        eglCore?.release()
        eglCore = null;

        releaseHandler()
    }

    override fun constructHandler(): VideoPlayerHandler = VideoPlayerHandler(this)

    /**
     * surfaceHolderCallback turns surface lifecycle events into handler messages instead of doing
     * GL work on the caller's thread.
     */
    fun setSurfaceHolder(holder: SurfaceHolder) {
        holder.addCallback(surfaceHolderCallback)
    }

    fun clearSurfaceHolder(holder: SurfaceHolder) {
        holder.removeCallback(surfaceHolderCallback)
    }

    fun isPlaying(): Boolean {
        return playerWrapper.isPlaying()
    }

    /**
     * Handles creation of new drawable [surface].
     */
    fun handleSurfaceCreated(surface: Surface) {
        SdkLogger.debug(TAG, "handleSurfaceCreated")
        // The previous window surface is released so only one exists at a time. An invalid surface
        // leaves windowSurface null and makes the offscreen surface current instead.
        windowSurface?.release()
        windowSurface = if (surface.isValid) WindowSurface(eglCore, surface, false) else null

        (windowSurface ?: offscreenSurface)?.makeCurrent()
    }

    /**
     * Handles surface change ([width] and [height] of new surface) and redraws frame.
     */
    fun handleSurfaceChanged(width: Int, height: Int) {
        SdkLogger.debug(TAG, "handleSurfaceChanged with w = $width, height = $height")
        surfaceWidth = width
        surfaceHeight = height

        updateViewport()

        // Redraw twice with the new viewport
        repeat(2) {
            // Each pass swaps buffers and reports the position; if there is no surface or frame
            // yet, both passes return early.
            processUpdatedPosition(
                flipVertical = false,
                swapFrameBuffer = true,
                viewport = screenViewport,
                notifyPosition = true
            )
        }
    }

    /**
     * Handles destroying of surface. When surface will be destroyed [barrier] will be opened.
     */
    fun handleSurfaceDestroyed(barrier: CountDownLatch) {
        // The caller in surfaceDestroyed blocks on barrier, so the EGL window surface is released
        // before the holder's surface goes away; countDown is on the only exit path.
        SdkLogger.debug(TAG, "handleSurfaceDestroyed, release surface = $windowSurface")
        glEffectsDrawer?.onSurfaceDestroyed()
        windowSurface?.release()
        windowSurface = null

        // Switching back to the offscreen surface keeps a context current for later GL calls.
        offscreenSurface?.makeCurrent()
        barrier.countDown()
    }

    /**
     * Handles changing of render size with [size].
     */
    fun handleSetRenderSize(size: Size) {
        // An equal size is ignored. Otherwise the drawer is rebuilt because its dimensions are
        // fixed when it is created, and it receives the current visualEffects so active effects
        // survive the rebuild.
        if (drawSize == size) return

        drawSize = size

        glEffectsDrawer?.release()

        requireNotNull(maskRenderer).apply {
            // The mask resolution is the smaller side of the frame, e.g. 720x1280 gives 720.
            setDrawResolution(drawSize.width.coerceAtMost(drawSize.height))
            glEffectsDrawer = GLEffectsDrawer.getEffectsDrawer(
                this,
                durationHelper,
                visualEffects,
                drawSize.width,
                drawSize.height,
                true
            ).apply {
                setErrorListener(glEffectErrorListener)
                setEffectLoadingListener(effectLoadingListener)
            }
        }

        // The player learns the new size, the viewport is recomputed for the new aspect ratio, and
        // one frame is redrawn without a position notification.
        playerWrapper.setDrawSize(drawSize)

        updateViewport()

        processUpdatedPosition(
            flipVertical = false,
            swapFrameBuffer = true,
            viewport = screenViewport
        )
    }

    /**
     * Handles setting of callback - [callback].
     */
    fun setupCallback(callback: VideoPlayer.Callback?) {
        this.videoPlayerCallback = callback
    }

    /**
     * Handles setting of video ranges - [ranges].
     */
    fun handleVideoRanges(ranges: List<VideoRecordRange>, seekTotalPositionMs: Int) {
        // The ranges are set first so the seek position below is mapped against the new ranges; a
        // seekTotalPositionMs of -1 passes a null bundle, meaning no seek.
        durationHelper.setVideoRanges(ranges)

        val tb = if (seekTotalPositionMs != -1) {
            durationHelper.getTimeBundleFromTotalPosition(seekTotalPositionMs)
        } else {
            null
        }

        val rangeDurations = playerWrapper.putVideoRanges(
            ranges,
            tb
        )
        videoPlayerCallback?.onRangeDurationsMsUpdated(rangeDurations)
    }

    /**
     * Handles seek to [seekPositionMs]. [fromUser] flag indicates that seeking was initiated by the user.
     */
    fun handleSeekTo(seekPositionMs: Int, fromUser: Boolean) {
        // Converts a position on the whole timeline into the bundle of range window and time
        // inside it that the player expects.
        val timeBundle = durationHelper.getTimeBundleFromTotalPosition(seekPositionMs)
        playerWrapper.seekTo(timeBundle, fromUser)
    }

    /**
     * Handles playing. [loop] is passed to the player as the repeat flag.
     */
    fun handlePlay(loop: Boolean) {
        // With an empty timeline there is nothing to play, so the call is ignored.
        if (durationHelper.totalDuration == 0) return

        // Rewind a player that has reached the end before playing again
        if (playerWrapper.isEnded()) {
            playerWrapper.rewind()
        }

        playerWrapper.play(loop)
    }

    /**
     * Handles pause.
     */
    fun handlePause() {
        playerWrapper.pause()
    }

    /**
     * Handles setting of player scale type - [scaleType].
     */
    fun handleScaleType(scaleType: PlayerScaleType) {
        // Only the viewport is recomputed here; nothing is redrawn, so the new scale appears with
        // the next drawn frame.
        this.scaleType = scaleType
        updateViewport()
    }

    /**
     * Handles setting video [volume].
     */
    fun handleVideoVolume(volume: Float) {
        playerWrapper.setVideoVolume(volume)
    }

    /**
     * Handles setting list of effects to specific ranges of video - [musicEffects]
     */
    fun handleSetMusicEffects(musicEffects: List<MusicEffect>) {
        playerWrapper.setMusicEffects(musicEffects)
    }

    /**
     * Handles setting/updating music [musicEffect].
     */
    fun handleSetMusicEffect(musicEffect: MusicEffect) {
        playerWrapper.updateMusicEffect(musicEffect)
    }

    /**
     * Enable/disable speed changes while playing video.
     * - [enable] flag to enable or disable speed change.
     */
    fun handleEnableSpeedEffects(enable: Boolean) {
        playerWrapper.setSpeedEnabled(enable)
    }

    /**
     * Enable/disable draw of UI objects on render.
     * - [enable] flag to enable or disable draw of UI objects.
     */
    fun handleEnableObjectEffects(enable: Boolean) {
        glEffectsDrawer?.setEnableDrawObjects(enable)
    }

    fun handleSetLutIntensity(intensity: Float) {
        // Does nothing while no drawer exists.
        glEffectsDrawer?.setLutIntensity(intensity)
    }

    /**
     * Handles setting list of visual effects to specific ranges of video.
     *
     * - [newEffects] holds list of speed effects and video visual effects.
     */
    fun handleSetEffects(newEffects: Effects) {
        setEffects(newEffects)
    }

    /**
     * Applies default [Effects] in place of the current ones.
     */
    fun clearVisualEffects() {
        // Goes through the same filtering and watermark step as any other effect set.
        setEffects(Effects())
    }

    /**
     * Handles taking a screenshot
     */
    fun handleTakeScreenshot() {
        // The screenshot is rendered at drawSize, not at the surface size, into a separate
        // framebuffer. swapFrameBuffer is false, so nothing is presented on screen.
        val width = drawSize.width
        val height = drawSize.height
        val frameBuffer =
            RenderBuffer.prepareFrameBuffer(drawSize.width, drawSize.height, false)
        val viewport = GlViewport(0, 0, width, height)
        // Drawn flipped because glReadPixels returns rows starting from the bottom, which gives an
        // upright bitmap.
        processUpdatedPosition(
            frameBufferId = frameBuffer.frameBufferId,
            flipVertical = true,
            swapFrameBuffer = false,
            viewport = viewport,
        )

        // Four bytes per pixel for GL_RGBA with GL_UNSIGNED_BYTE, e.g. 720x1280 needs 3,686,400
        // bytes.
        val bb = ByteBuffer.allocateDirect(width * height * 4).order(ByteOrder.LITTLE_ENDIAN)

        GLES20.glReadPixels(
            0,
            0,
            width,
            height,
            GLES20.GL_RGBA,
            GLES20.GL_UNSIGNED_BYTE,
            bb
        )
        // The framebuffer is freed once its pixels are read. rewind moves the position back to 0,
        // because copyPixelsFromBuffer reads from the current position.
        frameBuffer.release()
        bb.rewind()

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        bitmap.copyPixelsFromBuffer(bb)

        videoPlayerCallback?.onScreenshotTaken(bitmap)
    }

    /**
     * Handles setting of mask [maskEffectsListener]
     */
    fun handleSetMaskEffectsListener(maskEffectsListener: VideoPlayer.MaskEffectsListener?) {
        this.maskEffectsListener = maskEffectsListener
    }

    private fun setEffects(newEffects: Effects) {
        // Type 1 (visual) and type 3 (speed) effects are kept only when their drawable class
        // matches a supported provider, so an empty provider list drops every effect of that type;
        // other types always pass.
        val effects = newEffects.filter { effect ->
            when (effect.drawable.type) {
                // visual effects
                1 -> {
                    if (supportedFxEffects.isEmpty()) return@filter false

                    supportedFxEffects.any {
                        effect.drawable::class.java == it.clazz
                    }
                }

                // speed effects
                3 -> {
                    if (supportedSpeedEffects.isEmpty()) return@filter false

                    supportedSpeedEffects.any {
                        effect.drawable::class.java == it.clazz
                    }
                }

                else -> {
                    true
                }
            }
        }.let {
            // When the licence does not include the playback API, a centred bitmap watermark built
            // from ExpiredTokenWatermarkProvider is added to the effects.
            if (VideoEditorLicenceUtils.supportsPlaybackApi) {
                it
            } else {
                it.withWatermark(
                    watermarkBuilder = BitmapWatermarkBuilder(
                        ExpiredTokenWatermarkProvider(context)
                    ),
                    alignment = WatermarkAlignment.Center
                )
            }
        }

        // The speed stack goes to the player and the visual stack to the drawer. The redraw below
        // shows the change on the latest frame even while paused.
        speedEffects.replaceWith(effects.speedStack)

        visualEffects.replaceWith(effects.visualStack)

        glEffectsDrawer?.setEffects(effects.visualStack)

        playerWrapper.setSpeed(speedEffects)

        processUpdatedPosition(
            flipVertical = false,
            swapFrameBuffer = true,
            viewport = screenViewport
        )
    }

    /**
     * The shared draw path. It draws nothing without a window surface, a frame and a player time
     * bundle. A frameBufferId of 0 is the default framebuffer of the current surface, and the
     * frame's type decides whether a texture or a YUV draw is used.
     */
    private fun processUpdatedPosition(
        frameBufferId: Int = 0,
        flipVertical: Boolean,
        swapFrameBuffer: Boolean,
        viewport: GlViewport,
        notifyPosition: Boolean = false
    ) {
        val surface = windowSurface ?: return
        val frame = latestFrame ?: return
        // Also pushes the position to the player, and reports it to the callback when
        // notifyPosition is set, before anything is drawn.
        val currentTimeBundle = processPlayerPosition(notifyPosition) ?: return

        // The drawer times effects in seconds from the absolute timeline position, not from the
        // position inside the current range.
        val timeSeconds =
            CoreTimeUtils.milli2sec(durationHelper.calculateAbsolutePositionMs(currentTimeBundle).toLong())
                .toFloat()

        when (frame) {
            is PlayerVideoFrameListener.Frame.Rgb -> {
                glEffectsDrawer?.drawExternalTexture(
                    timeSeconds,
                    frame.tex,
                    currentTimeBundle,
                    viewport,
                    frame.params,
                    frameBufferId,
                    flipVertical
                )
            }

            is PlayerVideoFrameListener.Frame.Yuv -> {
                glEffectsDrawer?.drawOnBuffers(
                    timeSeconds,
                    frame.params,
                    frame.textures,
                    frame.data,
                    currentTimeBundle,
                    viewport,
                    frameBufferId,
                    flipVertical
                )
            }
        }

        // Only on-screen draws are presented, stamped with the current monotonic time before the
        // swap.
        if (swapFrameBuffer) {
            surface.setPresentationTime(System.nanoTime())
            surface.swapBuffers()
        }
    }

    /**
     * Returns null when the player has no position. Otherwise it computes the absolute position in
     * ms from the window and time, stores it on the player, optionally notifies the callback, and
     * returns the bundle unchanged.
     */
    private fun processPlayerPosition(notifyPosition: Boolean): TimeBundle? {
        val currentTimeBundle = playerWrapper.getCurrentTimeBundle()
        return currentTimeBundle?.let {
            durationHelper.calculateAbsolutePositionMs(
                it.window,
                it.time
            ).also { totalPositionMs ->
                playerWrapper.updatePlayerPosition(totalPositionMs)
                if (notifyPosition) {
                    videoPlayerCallback?.onVideoPositionChanged(totalPositionMs)
                }
            }
            currentTimeBundle
        }
    }

    private fun updateViewport() {
        val videoWidth = drawSize.width
        val videoHeight = drawSize.height
        // Example: 1080x1920 gives 0.5625, which is not above the limit, so any scale type other
        // than CENTER_INSIDE uses height alignment; 1920x1080 gives about 1.78, so zoom-inside is
        // used whatever the scale type.
        val aspect = videoWidth.toDouble() / videoHeight

        if (scaleType === PlayerScaleType.CENTER_INSIDE || aspect > MAX_FIT_HEIGHT_ASPECT) {
            GlViewport.setViewportZoomInside(
                screenViewport,
                surfaceWidth,
                surfaceHeight,
                videoWidth,
                videoHeight
            )
        } else {
            GlViewport.setViewportHeightAlign(
                screenViewport,
                surfaceWidth,
                surfaceHeight,
                videoWidth,
                videoHeight
            )
        }

        // Called on every recompute, including before the surface size is known.
        videoPlayerCallback?.onViewportChanged(screenViewport)
    }

    /**
     * Errors and states are passed straight to the callback. FINISHED also triggers a final redraw
     * with a position notification, so the last frame and the end position are shown.
     */
    private val playerWrapperListener = object : PlayerWrapper.Listener {
        override fun onError(e: PlaybackError) {
            videoPlayerCallback?.onVideoPlaybackError(e)
        }

        override fun onStateChanged(state: PlayerState) {
            videoPlayerCallback?.onPlayStateChanged(state)

            if (state == PlayerState.FINISHED) {
                processUpdatedPosition(
                    flipVertical = false,
                    swapFrameBuffer = true,
                    viewport = screenViewport,
                    notifyPosition = true
                )
            }
        }
    }

    /**
     * Each frame replaces latestFrame and is drawn to the screen at once.
     */
    private val playerFrameListener = object : PlayerVideoFrameListener {
        override fun onBeginVideoFrameReceive() {
        }

        override fun onVideoFrameReceived(frame: PlayerVideoFrameListener.Frame?) {
            latestFrame = frame
            processUpdatedPosition(
                frameBufferId = 0,
                flipVertical = false,
                swapFrameBuffer = true,
                viewport = screenViewport,
                notifyPosition = true
            )
        }
    }

    private val surfaceHolderCallback = object : SurfaceHolder.Callback {
        override fun surfaceCreated(holder: SurfaceHolder) {
            mHandler.sendSurfaceCreated(holder.surface)
        }

        override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
            mHandler.sendSurfaceChanged(width, height)
        }

        override fun surfaceDestroyed(holder: SurfaceHolder) {
            // Waits only when sendSurfaceDestroyed returns true; the latch is counted down by
            // handleSurfaceDestroyed on the worker thread.
            val barrier = CountDownLatch(1)
            if (mHandler.sendSurfaceDestroyed(barrier)) {
                barrier.await()
            }
        }
    }

    /**
     * Effect renderer failures reach the client through the same onVideoPlaybackError path as
     * player errors.
     */
    private val glEffectErrorListener = GLEffectsDrawer.ErrorListener { effectId ->
        playerWrapperListener.onError(
            PlaybackError.Effects(
                effectId = effectId,
                msg = "Error while create effect renderer",
            )
        )
    }

    /**
     * Relays the start and end of effect loading, with the effect path, to the mask effects
     * listener if one is set.
     */
    private val effectLoadingListener = object : OnEffectLoadingListener {
        override fun onEffectLoadingStart(path: String) {
            maskEffectsListener?.onEffectInitialActivationStart(path)
        }

        override fun onEffectLoaded(path: String) {
            maskEffectsListener?.onEffectInitialActivationDone(path)
        }
    }

    companion object {

        const val TAG = "VideoPlayerThread"
        /**
         * The width/height ratio of a 9:16 frame, 0.5625; any wider frame always uses zoom-inside.
         */
        private const val MAX_FIT_HEIGHT_ASPECT = 9.0 / 16

        /**
         * Runs once when the companion is initialised; a failure caught here is only logged.
         */
        init {
            try {
                System.loadLibrary("native-ve-sdk")
            } catch (e: Exception) {
                SdkLogger.error(TAG, "Cannot load native library")
            }
        }
    }

}
