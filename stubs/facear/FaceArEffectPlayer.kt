package facear

import android.util.Size
import com.fenriro.sdk.core.AREffectPlayerProvider
import com.fenriro.sdk.core.MediaResolutionProvider
import com.fenriro.sdk.core.MediaSizeResolver
import com.fenriro.sdk.core.OnEffectActivatedListener
import com.fenriro.sdk.core.domain.AspectRatioProvider
import com.fenriro.sdk.core.effects.ArEffectInfo
import com.fenriro.sdk.core.effects.SimpleEffectPlayer
import java.io.File

/**
 * Stand-in for the face-AR effect player (the native AR engine that renders masks over camera frames, which can't
 * be had here). Frames pass through as the SDK's own SimpleEffectPlayer passes them. An effect loads when its
 * folder (as the AR cloud unpacks it) holds the effect's config.json; the player then reports it active and holds
 * it until it is unloaded. An AR module puts its provider in place of the SDK's no-effects one in the Koin graph.
 */
class FaceArEffectPlayer(size: Size) : SimpleEffectPlayer(size) {

    @Volatile
    var loadedEffect: String? = null
        private set

    override fun loadEffect(effectPath: String) {
        loadedEffect = effectPath.takeIf { File(it, CONFIG).isFile }
    }

    override fun loadEffectAsync(effectPath: String, onEffectActivatedListener: OnEffectActivatedListener) {
        loadEffect(effectPath)
        loadedEffect?.let { onEffectActivatedListener.onEffectActivated(it) }
    }

    override fun unloadEffect() {
        loadedEffect = null
    }

    override fun unloadEffectAsync() = unloadEffect()

    override fun getArEffectInfo(effectPath: String): ArEffectInfo? =
        ArEffectInfo(path = effectPath).takeIf { File(effectPath, CONFIG).isFile }

    private companion object {
        const val CONFIG = "config.json"
    }
}

/** The face-AR module's provider: one camera player sized as the SDK sizes its own, and effects can be applied. */
class FaceArEffectPlayerProvider(
    private val mediaSizeResolver: MediaSizeResolver,
    private val mediaResolutionProvider: MediaResolutionProvider,
    private val aspectRatioProvider: AspectRatioProvider,
) : AREffectPlayerProvider {

    private val cameraPlayer by lazy(LazyThreadSafetyMode.NONE) {
        FaceArEffectPlayer(
            mediaSizeResolver.resolveSize(mediaResolutionProvider.provideOptimalCameraPreviewSize(), aspectRatioProvider.provide())
        )
    }

    override fun provideCameraEffectPlayer() = cameraPlayer

    override fun clearCameraEffectPlayer() {}

    override fun provideVideoEffectPlayer(size: Size) = FaceArEffectPlayer(size)

    override fun canApplyEffects() = true
}
