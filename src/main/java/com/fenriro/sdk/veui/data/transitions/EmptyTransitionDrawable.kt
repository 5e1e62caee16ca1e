/*
 * Supplies a transition effect that draws nothing: the renderer it creates ignores its textures,
 * parameters and times, and has nothing to release, so drawSize goes unused.
 */
package com.fenriro.sdk.veui.data.transitions

import android.util.Size
import com.fenriro.sdk.core.effects.EffectRenderer
import com.fenriro.sdk.core.effects.RenderParamsProvider
import com.fenriro.sdk.core.effects.VisualEffectDrawable
import java.nio.FloatBuffer
import java.util.UUID

class EmptyTransitionDrawable : VisualEffectDrawable {
	/**
	 * Built from the class name, so every instance shares one cache key while each still gets its
	 * own random uuid.
	 */
	override fun getCacheKey(): String = javaClass.simpleName

	private val uuid: UUID = UUID.randomUUID()
	override fun getUuid(): UUID = uuid
	/**
	 * Always yields null, which the no-op render never reads.
	 */
	override fun getRenderParamsProvider(): RenderParamsProvider = RenderParamsProvider { null }

	override fun getType(): Int = 8

	override fun createEffectRenderer(drawSize: Size): EffectRenderer = object : EffectRenderer {
		override fun render(
			inputTextureId: Int,
			outputTextureId: Int,
			params: FloatBuffer?,
			timeLocalSec: Float,
			timeGlobalSec: Float
		) {
			//do nothing
		}

		override fun release() {
			//do nothing
		}

	}
}
