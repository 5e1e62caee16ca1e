/*
 * Implements VideoPlayer by handing nearly every call to a VideoPlayerThread, mostly as messages
 * posted through that thread's VideoPlayerHandler. prepare() creates the thread and handler, and
 * release() drops them. Outside that window the handler and thread are null, so most calls
 * silently do nothing. Surface holders and isPlaying() go to the thread directly, not through the
 * handler. play() is also gated by a license-state callback.
 */
package com.fenriro.sdk.playback.internal

import android.content.Context
import android.util.Size
import android.view.SurfaceHolder
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.license.FenriroLicenseManager
import com.fenriro.sdk.core.license.LicenseStateCallback
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect
import com.fenriro.sdk.ve.ext.DurationHelper
import com.fenriro.sdk.ve.ext.VideoEditorLicenceUtils
import com.fenriro.sdk.ve.render.IMaskRendererFactory

internal class FenriroVideoPlayer(
    private val maskRendererFactory: IMaskRendererFactory,
    private val durationHelper: DurationHelper,
    private val playerWrapperFactory: PlayerWrapperFactory,
    private val context: Context
) : VideoPlayer {

    companion object {
        const val TAG = "FenriroVideoPlayer"
    }

    /**
     * Holds a non-null handler only between a successful prepare() and release().
     */
    private var playerHandler: VideoPlayerHandler? = null
    internal var playerThread: VideoPlayerThread? = null

    /**
     * Only logs, so a player is still built and usable even when the token lacks playback support.
     */
    init {
        if (!VideoEditorLicenceUtils.supportsPlaybackApi) {
            SdkLogger.error("FenriroLicense", "!!! THE TOKEN DOES NOT SUPPORT PLAYBACK API!!!")
        }
    }

    /**
     * Each call asks the wrapper factory for a new player wrapper. Any Throwable from building or
     * starting the thread is logged and turned into a false return.
     */
    override fun prepare(size: Size): Boolean {
        SdkLogger.debug(TAG, "prepare = $size")
        return try {
            val thread = VideoPlayerThread(
                maskRendererFactory,
                durationHelper,
                context,
                playerWrapperFactory.providePlayerWrapper(),
                size
            )
            // The thread is stored before startAndGetHandler(). If that call throws on a first
            // prepare, playerThread is set but playerHandler stays null, so isPrepared() reports
            // false.
            playerThread = thread
            playerHandler = thread.startAndGetHandler()

            true
        } catch (e: Throwable) {
            SdkLogger.warning(TAG, "Error while initializing Video Player", e)
            false
        }
    }

    /**
     * Both conditions are needed. A thread that has finished on its own gives false even while the
     * handler reference is still set.
     */
    override fun isPrepared(): Boolean {
        return playerThread?.let {
            it.isAlive && playerHandler != null
        } ?: false
    }

    override fun setVideoSize(size: Size) {
        SdkLogger.debug(TAG, "setVideoSize = $size")
        playerHandler?.sendRenderSize(size)
    }

    override fun setCallback(callback: VideoPlayer.Callback?) {
        playerHandler?.setupCallback(callback)
    }

    override fun setSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerThread?.setSurfaceHolder(surfaceHolder)
    }

    override fun clearSurfaceHolder(surfaceHolder: SurfaceHolder) {
        playerThread?.clearSurfaceHolder(surfaceHolder)
    }

    override fun setVideoRanges(videoRanges: List<VideoRecordRange>, seekTotalPositionMs: Int) {
        SdkLogger.debug(
            TAG,
            "setVideoRanges count = ${videoRanges.size}, seekTotalPositionMs = $seekTotalPositionMs"
        )
        playerHandler?.sendVideoRanges(videoRanges, seekTotalPositionMs)
    }

    override fun play(isRepeat: Boolean) {
        SdkLogger.debug(TAG, "play: repeat = $isRepeat")
        // The play message is sent only when the license state comes back active. playerHandler is
        // read when the callback runs, so if it is null by then, nothing is sent.
        checkLicense {
            playerHandler?.sendPlay(isRepeat)
        }
    }

    override fun pause() {
        SdkLogger.debug(TAG, "pause")
        playerHandler?.sendPause()
    }

    override fun isPlaying(): Boolean {
        return playerThread?.isPlaying() ?: false
    }

    override fun setVolume(volume: Float) {
        playerHandler?.sendSetVideoVolume(volume)
    }

    override fun seekTo(positionMs: Int, skipPlayWhenReady: Boolean) {
        playerHandler?.sendSeekTo(positionMs, skipPlayWhenReady)
    }

    override fun setScaleType(scaleType: PlayerScaleType) {
        playerHandler?.sendScaleType(scaleType)
    }

    override fun setMusicEffects(effects: List<MusicEffect>) {
        playerHandler?.setMusicEffects(effects)
    }

    override fun updateMusicEffect(effect: MusicEffect) {
        playerHandler?.updateMusicEffect(effect)
    }

    /**
     * Empty effects become a clear message. Otherwise the deepCopy() result is sent instead of the
     * caller's own instance.
     */
    override fun setEffects(effects: Effects) {
        if (effects.isEmpty) {
            playerHandler?.sendClearEffects()
        } else {
            playerHandler?.sendSetEffects(effects.deepCopy())
        }
    }

    override fun enableSpeedEffects(enable: Boolean) {
        playerHandler?.sendEnableSpeedEffects(enable)
    }

    override fun enableObjectEffects(enable: Boolean) {
        playerHandler?.sendEnableObjectEffects(enable)
    }

    /**
     * The shutdown message is posted first. With wait=true the caller blocks until the thread
     * ends. Both references are cleared either way, so later calls do nothing until prepare() runs
     * again.
     */
    override fun release(wait: Boolean) {
        SdkLogger.debug(TAG, "release")
        playerHandler?.sendShutdown()
        if (wait) {
            playerThread?.join()
        }
        playerHandler = null
        playerThread = null
    }

    override fun takeScreenshot() {
        playerHandler?.sendTakeScreenshot()
    }

    override fun setMaskEffectsListener(listener: VideoPlayer.MaskEffectsListener?) {
        playerHandler?.sendSetMaskEffectsListener(listener)
    }

    override fun setLutIntensity(intensity: Float) {
        // The intensity is clamped to the 0..1 range, so 1.5 is sent as 1.0 and -0.2 as 0.0.
        playerHandler?.sendSetLutIntensity(intensity.coerceIn(0f, 1f))
    }

    /**
     * Runs the callback only when the license manager reports the license as active. Otherwise it
     * just logs an error and the action is dropped.
     */
    private fun checkLicense(callback: () -> Unit) {
        FenriroLicenseManager.getLicenseState(object : LicenseStateCallback { override fun onLicenseState(isActive: Boolean) {
            if (isActive) {
                callback()
            } else {
                SdkLogger.error(
                    "FenriroLicense",
                    "Your license has been revoked or expired. Please contact Acme https://support.acme.example/tickets/new"
                )
            }
        } })
    }
}
