/*
 * Moves playback commands from calling threads onto VideoPlayerThread's handler queue and runs
 * each one as a call on that thread. Each send method packs its arguments into a Message's what,
 * arg1, arg2 or obj, and handleMessage unpacks them the same way, so a sender and its matching
 * branch must change together. Commands are handled in the order they are sent, except that a new
 * seek replaces queued seeks and shutdown discards all pending work.
 */
package com.fenriro.sdk.playback.internal

import android.os.Message
import android.util.Size
import android.view.Surface
import com.fenriro.sdk.core.threads.WeakHandler
import com.fenriro.sdk.playback.PlayerScaleType
import com.fenriro.sdk.playback.VideoPlayer
import com.fenriro.sdk.ve.domain.VideoRecordRange
import com.fenriro.sdk.ve.effects.Effects
import com.fenriro.sdk.ve.effects.music.MusicEffect
import java.util.concurrent.CountDownLatch

internal class VideoPlayerHandler(renderThread: VideoPlayerThread) : WeakHandler<VideoPlayerThread?>(renderThread) {
    /**
     * Values of Message.what; handleMessage switches on them, so each must be unique within this
     * class.
     */
    companion object{
        // Handler messages
        private const val MSG_RELEASE_RESOURCES = 1
        private const val MSG_SURFACE_CREATED = 2
        private const val MSG_SURFACE_CHANGED = 3
        private const val MSG_SURFACE_DESTROYED = 4
        private const val MSG_SET_RENDER_SIZE = 6
        private const val MSG_VIDEO_RANGES = 11
        private const val MSG_PLAY = 12
        private const val MSG_PAUSE = 13
        private const val MSG_SEEK_TO = 14
        private const val MSG_SET_VIDEO_VOLUME = 15
        private const val MSG_SET_SCALE_TYPE = 18

        private const val MSG_SET_EFFECTS = 30
        private const val MSG_CLEAR_VISUAL_EFFECTS = 31
        private const val MSG_ENABLE_SPEED_EFFECTS = 32
        private const val MSG_ENABLE_OBJECT_EFFECTS = 33
        private const val MSG_SET_MASK_EFFECTS_LISTENER = 34

        private const val MSG_SET_LUT_INTENSITY = 45

        private const val MSG_SET_MUSIC_EFFECTS = 50
        private const val MSG_SET_MUSIC_EFFECT = 51

        private const val MSG_TAKE_SCREENSHOT = 60

        private const val MSG_SETUP_CALLBACK = 10

        /**
         * Put in arg1 by sendSeekTo when the seek comes from the user. handleMessage only compares
         * arg1 with this value, so any other arg1, such as 0, means the seek is not from the user.
         */
        private const val FROM_USER = 1000
    }

    fun sendSurfaceCreated(surface: Surface) {
        sendMessage(obtainMessage(MSG_SURFACE_CREATED, surface))
    }

    fun sendSurfaceChanged(width: Int, height: Int) {
        sendMessage(obtainMessage(MSG_SURFACE_CHANGED, width, height))
    }

    /**
     * The latch goes to handleSurfaceDestroyed so the caller can block on it. The Boolean is
     * sendMessage's result: if it is false the message was not queued, and the latch never reaches
     * the render thread through this handler.
     */
    fun sendSurfaceDestroyed(barrier: CountDownLatch): Boolean {
        return sendMessage(obtainMessage(MSG_SURFACE_DESTROYED, barrier))
    }

    /**
     * Pending seeks are dropped first so only the newest target runs. For example, seeks to 1000,
     * 2000 and 3000 sent before the thread gets to them result in a single handleSeekTo(3000). The
     * position travels boxed in obj, and arg1 carries the user flag.
     */
    fun sendSeekTo(totalPosition: Int, fromUser: Boolean) {
        removeMessages(MSG_SEEK_TO)
        sendMessage(obtainMessage(MSG_SEEK_TO,
                                    if (fromUser) FROM_USER else 0,
                                    0,
                                    totalPosition))
    }

    /**
     * Clears every pending message and callback so that release is the next thing handled; any
     * queued play, seek or effect change is discarded.
     */
    fun sendShutdown() {
        removeCallbacksAndMessages(null)
        sendMessage(obtainMessage(MSG_RELEASE_RESOURCES))
    }

    fun sendRenderSize(size: Size) {
        sendMessage(obtainMessage(MSG_SET_RENDER_SIZE, size))
    }

    /**
     * The seek position goes in arg1 and the list reference itself goes in obj, not a copy, so the
     * render thread sees any changes made to the list before it handles the message.
     */
    fun sendVideoRanges(ranges: List<VideoRecordRange>, seekPositionMs: Int) {
        sendMessage(obtainMessage(MSG_VIDEO_RANGES, seekPositionMs, 0, ranges))
    }

    /**
     * The repeat flag is encoded into arg1 with getIntForBoolean and decoded with
     * getBooleanFromInt in handleMessage.
     */
    fun sendPlay(repeat: Boolean) {
        sendMessage(obtainMessage(MSG_PLAY, getIntForBoolean(repeat), 0))
    }

    fun sendPause() {
        sendMessage(obtainMessage(MSG_PAUSE))
    }

    /**
     * A null callback is allowed; handleMessage uses a safe cast, so null reaches setupCallback
     * unchanged.
     */
    fun setupCallback(callback: VideoPlayer.Callback?) {
        sendMessage(obtainMessage(MSG_SETUP_CALLBACK, callback))
    }

    fun sendSetVideoVolume(videoVolume: Float) {
        sendMessage(obtainMessage(MSG_SET_VIDEO_VOLUME, videoVolume))
    }

    fun sendScaleType(scaleType: PlayerScaleType) {
        sendMessage(obtainMessage(MSG_SET_SCALE_TYPE, scaleType))
    }

    fun setMusicEffects(musicEffects: List<MusicEffect>) {
        sendMessage(obtainMessage(MSG_SET_MUSIC_EFFECTS, musicEffects))
    }

    fun updateMusicEffect(musicEffect: MusicEffect) {
        sendMessage(obtainMessage(MSG_SET_MUSIC_EFFECT, musicEffect))
    }

    fun sendSetEffects(effects: Effects) {
        sendMessage(obtainMessage(MSG_SET_EFFECTS, effects))
    }

    fun sendClearEffects() {
        sendMessage(obtainMessage(MSG_CLEAR_VISUAL_EFFECTS))
    }

    fun sendEnableSpeedEffects(enable: Boolean) {
        // Unlike sendPlay, the flag is boxed in obj, and handleMessage casts obj to Boolean.
        sendMessage(obtainMessage(MSG_ENABLE_SPEED_EFFECTS, enable))
    }

    fun sendEnableObjectEffects(enable: Boolean) {
        sendMessage(obtainMessage(MSG_ENABLE_OBJECT_EFFECTS, enable))
    }

    fun sendSetLutIntensity(intensity: Float) {
        sendMessage(obtainMessage(MSG_SET_LUT_INTENSITY, intensity))
    }

    fun sendTakeScreenshot() {
        sendMessage(obtainMessage(MSG_TAKE_SCREENSHOT))
    }

    fun sendSetMaskEffectsListener(listener: VideoPlayer.MaskEffectsListener?) {
        sendMessage(obtainMessage(MSG_SET_MASK_EFFECTS_LISTENER, listener))
    }

    override fun handleMessage(msg: Message) {
        // When the handler's thread reference is null, the message is dropped without being
        // handled.
        val renderThread: VideoPlayerThread? = thread
        if (renderThread == null) {
            return
        }
        // The casts are not checked against what the sender put in the message. A mismatch throws
        // ClassCastException, and a code with no branch here throws RuntimeException, so each new
        // message constant needs a branch.
        when (msg.what) {
            MSG_SETUP_CALLBACK -> renderThread.setupCallback(msg.obj as? VideoPlayer.Callback)
            MSG_VIDEO_RANGES -> renderThread.handleVideoRanges(msg.obj as List<VideoRecordRange>, msg.arg1)
            MSG_SURFACE_CREATED -> renderThread.handleSurfaceCreated(msg.obj as Surface)
            MSG_SURFACE_CHANGED -> renderThread.handleSurfaceChanged(msg.arg1, msg.arg2)
            MSG_SURFACE_DESTROYED -> renderThread.handleSurfaceDestroyed(msg.obj as CountDownLatch)
            MSG_PLAY -> renderThread.handlePlay(getBooleanFromInt(msg.arg1))
            MSG_PAUSE -> renderThread.handlePause()
            MSG_SET_EFFECTS -> renderThread.handleSetEffects(msg.obj as Effects)
            MSG_SEEK_TO -> renderThread.handleSeekTo(msg.obj as Int, msg.arg1 == FROM_USER)
            MSG_SET_VIDEO_VOLUME -> renderThread.handleVideoVolume(msg.obj as Float)
            MSG_ENABLE_SPEED_EFFECTS -> renderThread.handleEnableSpeedEffects(msg.obj as Boolean)
            MSG_SET_LUT_INTENSITY -> renderThread.handleSetLutIntensity(msg.obj as Float)
            MSG_TAKE_SCREENSHOT -> renderThread.handleTakeScreenshot()
            MSG_SET_MUSIC_EFFECTS -> renderThread.handleSetMusicEffects(msg.obj as List<MusicEffect>)
            MSG_SET_MUSIC_EFFECT -> renderThread.handleSetMusicEffect(msg.obj as MusicEffect)
            MSG_SET_MASK_EFFECTS_LISTENER -> renderThread.handleSetMaskEffectsListener(msg.obj as? VideoPlayer.MaskEffectsListener)
            MSG_ENABLE_OBJECT_EFFECTS -> renderThread.handleEnableObjectEffects(msg.obj as Boolean)
            MSG_CLEAR_VISUAL_EFFECTS -> renderThread.clearVisualEffects()
            MSG_SET_SCALE_TYPE -> renderThread.handleScaleType(msg.obj as PlayerScaleType)
            MSG_RELEASE_RESOURCES -> renderThread.release()
            MSG_SET_RENDER_SIZE -> renderThread.handleSetRenderSize(msg.obj as Size)
            else -> throw RuntimeException("Unknown message " + msg.what)
        }
    }
}
