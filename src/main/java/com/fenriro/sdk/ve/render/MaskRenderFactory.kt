/*
 * Creates renderers that each own one effect player, made for a fixed draw size. A renderer sets
 * up and starts the player when it is constructed. It then takes frames either as an external
 * texture or as YUV bytes turned into a bitmap, and draws the loaded mask into the output
 * framebuffer. Effect loads are skipped while the same path is already loaded. release tears the
 * player down.
 */
package com.fenriro.sdk.ve.render

import android.opengl.GLES20
import android.util.Size
import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.EditorEffectPlayer
import com.fenriro.sdk.core.EffectsLevel
import com.fenriro.sdk.core.HardwareClassProvider
import com.fenriro.sdk.core.effects.VisualMaskEffectDrawable
import com.fenriro.sdk.core.params.CameraOrientation
import com.fenriro.sdk.core.params.ConsistencyMode
import com.fenriro.sdk.core.params.FullImageDataParams
import com.fenriro.sdk.ve.media.DecodeParams
import java.nio.ByteBuffer
import java.nio.FloatBuffer

/**
 * Makes the mask renderers of the editor, each drawing AR masks with a video effect player of the
 * provider. Masks are offered only when the player can apply effects and the device's class allows
 * them.
 */
class MaskRenderFactory(
    private val effectPlayerProvider: AREffectPlayerProvider,
    private val hardwareClassProvider: HardwareClassProvider
) : IMaskRendererFactory {

    override fun supportsMaskRendering(): Boolean =
        effectPlayerProvider.canApplyEffects() &&
            hardwareClassProvider.provideHardwareClass().effectsClass != EffectsLevel.EFFECTS_L0_NO_MASK

    override fun createMaskRenderer(width: Int, height: Int, consistencyMode: ConsistencyMode): IMaskRenderer =
        EffectPlayerMaskRenderer(effectPlayerProvider.provideVideoEffectPlayer(Size(width, height)), Size(width, height), consistencyMode)
}

private class EffectPlayerMaskRenderer(
    private val player: EditorEffectPlayer,
    private val drawSize: Size,
    consistencyMode: ConsistencyMode
) : IMaskRenderer {

    private var loadingListener: OnEffectLoadingListener? = null
    private var loadedPath: String? = null

    init {
        // Sets the consistency mode, creates the surface, sizes the effect and then starts
        // playback, all before the first frame.
        player.setRenderConsistencyMode(consistencyMode)
        player.surfaceCreated(drawSize.width, drawSize.height)
        player.setEffectSize(drawSize.width, drawSize.height)
        player.playbackPlay()
    }

    override fun applyEffect(effect: VisualMaskEffectDrawable) {
        val path = effect.effectUri.path ?: return
        // Asking again for the loaded path does nothing; unloadEffect clears the path so that the
        // next call loads again.
        if (path == loadedPath) return
        // The listener is told of the start and the end of loading around the loadEffect call, on
        // the caller's thread.
        loadingListener?.onEffectLoadingStart(path)
        player.loadEffect(path)
        loadedPath = path
        loadingListener?.onEffectLoaded(path)
    }

    override fun setExtTexturePicture(textureId: Int, params: DecodeParams): Boolean {
        player.setUseExtCamTex(true)
        player.setExternalCameraTexture(textureId, params.displayWidth, params.displayHeight)
        // Always reports success.
        return true
    }

    override fun getDrawSize(): Size = drawSize

    override fun setYUVPicture(buffer: ByteBuffer, params: DecodeParams) {
        player.setUseExtCamTex(false)
        // Switches the player from texture input to pushed frames, built from the decoded bytes as
        // a bitmap with zero orientation.
        player.pushFrame(FullImageDataParams(params.createBitmapByParams(buffer), CameraOrientation.DEG_0, false, 0))
    }

    override fun setEffectLoadingListener(loadingListener: OnEffectLoadingListener?) {
        this.loadingListener = loadingListener
    }

    override fun unloadEffect() {
        player.unloadEffect()
        loadedPath = null
    }

    // The player draws at the size it was made for
    override fun setDrawResolution(drawResolutionId: Int) {}

    override fun render(input: Int, output: Int, params: FloatBuffer?, timeLocalSec: Float, timeGlobalSec: Float) {
        // Only the output framebuffer is used; the input texture, params and times are ignored.
        GLES20.glBindFramebuffer(GLES20.GL_FRAMEBUFFER, output)
        player.draw()
    }

    override fun release() {
        // Destroys the surface before the player, the reverse of the setup order in init.
        player.surfaceDestroyed()
        player.destroy()
    }
}
