/*
 * Declares the operations of an effect renderer. These cover playback control and loading or
 * unloading effects. They also cover feeding camera frames or an external camera texture, surface
 * lifecycle callbacks and reading rendered pixels back. Touches can reach it through
 * onTouchListener or directly through inputManager.
 */
package com.fenriro.sdk.core

import android.view.View
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.params.ConsistencyMode
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.core.params.PixelFormatType
import com.fenriro.sdk.core.params.ProcessImageParams
import com.fenriro.sdk.core.params.TextOnMaskInfo
import java.nio.ByteBuffer

interface EditorEffectPlayer {
    val onTouchListener : View.OnTouchListener
    val inputManager: EditorInputManager

    fun playbackPlay()
    fun playbackPause()
    fun playbackStop()
    fun processImage(
        fullImageData: FullImageDataParams,
        pixelFormat: PixelFormatType,
        params: ProcessImageParams
    ): ByteBuffer
    fun pushFrame(fullImageDataParams: FullImageDataParams)
    fun pushFrameWithNumber(fullImageData: FullImageDataParams, frameNum: Long)
    fun setTextOnMask(textOnMaskInfo: TextOnMaskInfo)
    fun invokeAction(code: String)
    fun draw(): Long
    fun loadEffect(path: String)
    /**
     * The asynchronous load reports activation through OnEffectActivatedListener, while
     * unloadEffectAsync takes no listener, so this interface gives no signal when unloading
     * completes.
     */
    fun loadEffectAsync(path: String, listener: OnEffectActivatedListener)
    fun unloadEffect()
    fun unloadEffectAsync()
    fun getArEffectInfo(path: String): ArEffectInfo?


    fun setEffectSize(width: Int, height: Int)
    fun setRenderConsistencyMode(consistencyMode: ConsistencyMode)
    /**
     * Sets camera texture id for rendering on GPU.
     * @param textureId id of the camera texture.
     */
    fun setExternalCameraTexture(textureId: Int, width: Int, height: Int)
    fun setIntensity(intensity: Float)
    fun captureBlit(width: Int, height: Int)
    fun surfaceCreated(width: Int, height: Int)
    fun surfaceChanged(width: Int, height: Int)
    fun surfaceDestroyed()
    fun setUseExtCamTex(use: Boolean)
    fun setBackgroundColor(rgbaColor: String)
    fun readPixels(w: Int, h: Int): ByteBuffer
    fun destroy()
    fun enableBlur()
}
