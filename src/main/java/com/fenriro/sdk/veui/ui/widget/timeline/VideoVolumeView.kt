/*
 * A horizontal layout that shows a tinted volume icon next to a text label. The init block reads
 * the icon, colour, background and text size factor from VideoVolumeView attributes, and the
 * timeline height from TimelineContainerView attributes. It then styles the icon and the text from
 * those values. After that, setVolumeText only replaces the text.
 */
package com.fenriro.sdk.veui.ui.widget.timeline

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.LinearLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.DrawableCompat
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewVideoVolumeBinding

internal class VideoVolumeView @JvmOverloads constructor(context: Context,
                                                         attr: AttributeSet? = null,
                                                         defStyleRes: Int = 0) : LinearLayout(context, attr, defStyleRes) {
    /**
     * This is initialised before init runs, because property initialisers run in order; both init
     * helpers depend on it.
     */
    private val binding: ViewVideoVolumeBinding = ViewVideoVolumeBinding.inflate(LayoutInflater.from(context), this)

    private val volumeIconResId: Int
    private val volumeColor: Int
    private val textSizeFactor: Float
    private val timelineHeight: Int

    init {
        context.obtainStyledAttributes(attr, R.styleable.VideoVolumeView).run {
            volumeIconResId = getResourceId(R.styleable.VideoVolumeView_timeline_video_volume_icon,
                com.fenriro.sdk.core.ui.R.drawable.ic_default)
            volumeColor = getColor(R.styleable.VideoVolumeView_timeline_video_volume_color,
                ContextCompat.getColor(context, R.color.white))
            // A missing attribute yields 0, which clears the background.
            setBackgroundResource(getResourceId(
                R.styleable.VideoVolumeView_timeline_video_volume_background, 0))

            textSizeFactor = getFloat(R.styleable.VideoVolumeView_timeline_video_volume_text_size_factor,
                DEFAULT_TEXT_SIZE_FACTOR)
            recycle()
        }

        context.obtainStyledAttributes(attr, R.styleable.TimelineContainerView).run {
            timelineHeight = getDimensionPixelSize(R.styleable.TimelineContainerView_timeline_video_timeline_height,
                context.resources.getDimensionPixelSize(R.dimen.timeline_video_height))
            recycle()
        }

        // These calls must follow both attribute reads, because they use the fields set there.
        initIconView()
        initTextView()
    }

    private fun initTextView() {
        // setTextSize(float) takes sp, so dividing by scaledDensity makes the text timelineHeight
        // * textSizeFactor pixels tall. For example, 100 px * 0.5 / 2 = 25 sp, which is 50 px.
        val textSize = timelineHeight * textSizeFactor / resources.displayMetrics.scaledDensity
        binding.videoVolumeTextView.run {
            setTextColor(volumeColor)
            setTextSize(textSize)
        }
    }

    private fun initIconView() {
        binding.videoVolumeIconView.setImageDrawable(
            context.resources.run {
                // Tinting is applied to a mutated copy of the drawable for this resource id.
                getDrawable(volumeIconResId, null).mutate().apply {
                    DrawableCompat.setTint(this, volumeColor)
                }
            }
        )
    }

    fun setVolumeText(text: String) {
        binding.videoVolumeTextView.text = text
    }

    companion object {
        /**
         * The default makes the text half the timeline height.
         */
        private const val DEFAULT_TEXT_SIZE_FACTOR = 0.5f
    }
}
