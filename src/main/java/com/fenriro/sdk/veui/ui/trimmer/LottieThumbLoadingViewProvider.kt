package com.fenriro.sdk.veui.ui.trimmer

import android.content.Context
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.fenriro.sdk.core.data.ViewProvider
import com.fenriro.sdk.veui.R

/**
 *  A provider class to provide a view for a [LottieAnimationView] that shows a loading animation while thumbnails are loading.
 */
internal class LottieThumbLoadingViewProvider : ViewProvider {
    /**
     * Cached after the first build. Later provideView calls return this same view, whatever
     * context they pass.
     */
    private var animationView: LottieAnimationView? = null

    /**
     *  Returns a [LottieAnimationView] instance for the provided [context].
     *  If the view instance has already been created, it is reused.
     *
     *  @param context The context in which the view is created.
     *  @return The [LottieAnimationView] instance.
     */
    override fun provideView(context: Context): LottieAnimationView = animationView ?: buildView(context)

    /**
     *  Builds a new [LottieAnimationView] instance with loading animation and layout configurations.
     *  The view is then set as the [animationView] property of the provider and returned.
     *
     *  @param context The context in which the view is built.
     *  @return The built [LottieAnimationView] instance.
     */
    private fun buildView(context: Context): LottieAnimationView {
        val animation = LottieAnimationView(context).apply {
            setAnimation(R.raw.thumbs_loading_animation)
            // Wraps the animation's size and centres it. These parameters take effect when the
            // parent is a FrameLayout.
            layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
            )
            // Loops forever and starts playing at build time, so it is already animating when
            // attached.
            repeatCount = LottieDrawable.INFINITE
            scaleType = ImageView.ScaleType.FIT_XY
            playAnimation()
        }
        // Cached before returning so the next provideView call skips buildView.
        animationView = animation
        return animation
    }
}
