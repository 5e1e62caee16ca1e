/*
 * Builds and refreshes the Android views that stand for timed effects on the editor timeline, and
 * picks their background colors. provideView branches on the effect's runtime type to build a
 * themed TextView, ImageView, SoundWaveView or AddSoundButtonView, then sets its width from
 * timeMsPerPixel and the effect duration. updateView later receives a view made by provideView,
 * together with the old and new effect, and changes only its text, image or wave data, never its
 * width. applyIconToTextView is shared by both paths to put a link icon in front of text effects,
 * and provideBackgroundColor goes through findColor to choose a color for each effect kind.
 */
package com.fenriro.sdk.veui.ui.editor.v2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.view.ContextThemeWrapper
import androidx.core.content.ContextCompat
import com.fenriro.sdk.core.ext.SdkLogger
import com.fenriro.sdk.core.ui.ext.addLeftDrawable
import com.fenriro.sdk.core.ui.ext.applyColor
import com.fenriro.sdk.core.ui.ext.getResIdFromAttr
import com.fenriro.sdk.core.ui.ext.getVectorDrawable
import com.fenriro.sdk.ve.effects.TimedEffect
import com.fenriro.sdk.ve.effects.VisualTimedEffect
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.domain.TimelineViewProvider
import com.fenriro.sdk.veui.domain.effects.AddAudioButtonEffect
import com.fenriro.sdk.veui.domain.effects.EditorMusicEffect
import com.fenriro.sdk.veui.domain.effects.MusicEffectType
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.domain.effects.extendedName
import com.fenriro.sdk.veui.domain.effects.isCaptionEffect
import com.fenriro.sdk.veui.ext.debugPretty
import com.fenriro.sdk.veui.ui.widget.AddSoundButtonView
import com.fenriro.sdk.veui.ui.widget.music.SoundWaveView
import kotlin.math.roundToInt

/**
 * Holds no per-effect state; the only member besides the methods is the logging tag, so one
 * instance can serve every effect on the timeline.
 */
internal class VideoEditorV2TimelineViewProvider : TimelineViewProvider {

    /**
     * The when takes the first branch whose type matches, so the earlier ObjectEffect and music
     * branches win over VisualTimedEffect for any effect that matches several. Unmatched effects
     * still get a plain View, so the caller always receives something it can size and place.
     */
    @SuppressLint("SetTextI18n")
    @Suppress("IMPLICIT_CAST_TO_ANY")
    override fun provideView(context: Context, effect: TimedEffect, timeMsPerPixel: Double): View {
        SdkLogger.debug(TAG, "provideView for effect = ${effect.debugPretty()}")
        val view = when (effect) {
            is ObjectEffect.TextEffect -> {
                // The wrapper applies the style referenced by timelineTextViewStyle, so a TextView
                // built in code still gets the timeline look without inflating XML.
                val wrapper = ContextThemeWrapper(context, context.getResIdFromAttr(R.attr.timelineTextViewStyle))
                TextView(wrapper).apply {
                    val linkUrl = effect.appearanceParams.link
                    // Text must be set before applyIconToTextView, because that method reads
                    // view.text and rebuilds it with the icon in front.
                    text = effect.appearanceParams.text
                    if (linkUrl != null) {
                        applyIconToTextView(this)
                    }
                }
            }
            is ObjectEffect.StickerEffect -> {
                ImageView(context).apply {
                    // FIT_START keeps the sticker image at the start of the block instead of
                    // centering it across the whole effect width.
                    scaleType = ImageView.ScaleType.FIT_START
                    contentDescription = effect.title
                    setImageURI(effect.uri)
                }
            }
            is ObjectEffect.BlurEffect -> {
                val wrapper = ContextThemeWrapper(context, context.getResIdFromAttr(R.attr.timelineTextViewStyle))
                TextView(wrapper).apply {
                    text = effect.title
                    gravity = Gravity.CENTER_VERTICAL
                    // Each shape type gets its own left icon; the text and gravity are the same
                    // for both shapes.
                    when (effect.type) {
                        ObjectEffect.BlurEffect.ShapeType.Circle -> {
                            addLeftDrawable(R.drawable.ic_v2_pixelation_circle)
                        }
                        ObjectEffect.BlurEffect.ShapeType.Square -> {
                            addLeftDrawable(R.drawable.ic_v2_pixelation_square)
                        }
                    }
                }
            }
            is EditorMusicEffect -> {
                val wrapper = ContextThemeWrapper(context, context.getResIdFromAttr(R.attr.timelineSoundEffectStyle))
                SoundWaveView(wrapper).apply {
                    descriptionText = effect.extendedName
                    setSoundData(
                        effect.waveData,
                        effect.sourceDurationMs,
                        effect.effectDurationMs,
                        effect.startOnSourceMs
                    )
                }
            }
            is AddAudioButtonEffect -> {
                val wrapper = ContextThemeWrapper(context, context.getResIdFromAttr(R.attr.timelineAddSoundButton))
                AddSoundButtonView(wrapper).apply {
                    setDescriptionText(effect.sourceTitle)
                }
            }
            is VisualTimedEffect -> {
                // The same padding is passed with every icon below, so all visual effect blocks
                // keep equal spacing around the icon.
                val horizontalPadding = context.resources.getDimensionPixelSize(R.dimen.timeline_effect_view_padding)
                val wrapper = ContextThemeWrapper(context, context.getResIdFromAttr(R.attr.timelineTextViewStyle))
                TextView(wrapper).apply {
                    // drawable type codes of the timeline effect
                    when (effect.drawable.type) {
                        // Codes not listed here, such as 3, match no branch, so the TextView stays
                        // without text or icon. Codes 7 and 10 share the same icon.
                        0 -> {
                            text = effect.name
                            gravity = Gravity.CENTER_VERTICAL
                            addLeftDrawable(R.drawable.ic_v2_color_filter_small, horizontalPadding)
                        }
                        1 -> {
                            text = effect.name
                            gravity = Gravity.CENTER_VERTICAL
                            addLeftDrawable(R.drawable.ic_v2_visual_effects_small, horizontalPadding)
                        }
                        2 -> {
                            text = effect.name
                            gravity = Gravity.CENTER_VERTICAL
                            addLeftDrawable(R.drawable.ic_v2_sticker_effect_small, horizontalPadding)
                        }
                        4 -> {
                            text = effect.name
                            gravity = Gravity.CENTER_VERTICAL
                            addLeftDrawable(R.drawable.ic_v2_mask_effect_small, horizontalPadding)
                        }
                        7 -> {
                            text = effect.name
                            gravity = Gravity.CENTER_VERTICAL
                            addLeftDrawable(R.drawable.ic_v2_text_effect_small, horizontalPadding)
                        }
                        10 -> {
                            text = effect.name
                            gravity = Gravity.CENTER_VERTICAL
                            addLeftDrawable(R.drawable.ic_v2_text_effect_small, horizontalPadding)
                        }
                        6 -> {
                            text = effect.name
                            gravity = Gravity.CENTER_VERTICAL
                            addLeftDrawable(R.drawable.ic_v2_pixelations_effect_small, horizontalPadding)
                        }
                    }
                }
            }
            else -> View(context) // return empty view for unknown case
        }

        // The width is the product rounded to the nearest pixel: timeMsPerPixel 0.15 and
        // effectDurationMs 1001 give 150.15, which becomes 150. Height stays WRAP_CONTENT so the
        // themed style decides it.
        val duration = (timeMsPerPixel * effect.effectDurationMs).roundToInt()
        view.layoutParams = ViewGroup.LayoutParams(duration, ViewGroup.LayoutParams.WRAP_CONTENT)
        return view
    }

    /**
     * Each require throws IllegalArgumentException when the view or the previous effect is not of
     * the kind provideView built for the new effect, so callers must pass matching pairs. Blur,
     * add-audio and visual effects fall to the empty branch and are left untouched.
     */
    override fun updateView(view: View, newEffect: TimedEffect, previousEffect: TimedEffect, timeMsPerPixel: Double) {
        SdkLogger.debug(TAG, "updateView previous = ${previousEffect.debugPretty()}, new = ${newEffect.debugPretty()}")
        when (newEffect) {
            is ObjectEffect.TextEffect -> {
                require(view is TextView)
                require(previousEffect is ObjectEffect.TextEffect)
                // A duration change also triggers the rebuild. The text is assigned fresh from the
                // parameters, so the link prefix added before is replaced rather than stacked.
                if (newEffect.appearanceParams.text != previousEffect.appearanceParams.text
                    || newEffect.effectDurationMs != previousEffect.effectDurationMs
                ) {
                    view.text = newEffect.appearanceParams.text

                    val linkUrl = newEffect.appearanceParams.link
                    if (linkUrl != null) {
                        applyIconToTextView(view)
                    }
                }
            }
            is ObjectEffect.StickerEffect -> {
                // The image is reloaded on every call, with no comparison against the previous
                // effect.
                require(view is ImageView)
                view.setImageURI(newEffect.uri)
            }
            is EditorMusicEffect -> {
                require(view is SoundWaveView)
                require(previousEffect is EditorMusicEffect)
                if (newEffect.waveData != previousEffect.waveData
                    || newEffect.effectDurationMs != previousEffect.effectDurationMs
                    || newEffect.extendedName != previousEffect.extendedName
                ) {
                    // The value is the view's current blockWidth divided by timeMsPerPixel: a
                    // width of 300 at 0.5 gives 600.
                    view.blockDurationMs = view.blockWidth / timeMsPerPixel.toFloat()
                    view.descriptionText = newEffect.extendedName
                    view.setSoundData(
                        newEffect.waveData,
                        newEffect.sourceDurationMs,
                        newEffect.effectDurationMs,
                        newEffect.startOnSourceMs
                    )
                }
            }
            else -> {}
        }
    }

    /**
     * Reads the text color from the timeline style, tints the link icon with it, prefixes the
     * current text with two spaces and swaps the first space for the icon. It works on whatever
     * text the view holds, so it must run after the text is set.
     */
    private fun applyIconToTextView(view: TextView) {
        // trick get textColor from View, which inflate from custom style
        val typedArray = view.context.obtainStyledAttributes(
            R.attr.timelineTextViewStyle,
            intArrayOf(android.R.attr.textColor)
        )
        // Color.WHITE is used when the style gives no text color. The array is recycled at once
        // and must not be read after that.
        val textColor = typedArray.getInt(0, Color.WHITE)
        typedArray.recycle()

        // leading spaces reserve the place for the icon span
        val context = view.context
        val icon = context.getVectorDrawable(com.fenriro.sdk.core.ui.R.drawable.ic_link_small)
        icon?.applyColor(textColor)
        // For text "Hi" this yields "  Hi": the icon replaces index 0, the space at index 1 stays
        // as a gap, and "Hi" follows.
        val text = "  ${view.text}"
        val spanIcon = SpannableStringBuilder(text)
        // ImageSpan draws the drawable within its bounds, so without setting them from the
        // intrinsic size the icon would have zero size.
        icon?.setBounds(0, 0, icon.intrinsicWidth, icon.intrinsicHeight)
        // The span covers index 0 only; INCLUSIVE_EXCLUSIVE means text inserted at the very start
        // would join the span, while text after it would not.
        spanIcon.setSpan(ImageSpan(icon as Drawable, ImageSpan.ALIGN_BASELINE), 0, 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        view.text = spanIcon
    }

    /**
     * The base color comes from findColor and is passed with the caller's alpha to mutateColor, so
     * every effect kind goes through the same alpha step.
     */
    override fun provideBackgroundColor(
        context: Context,
        timedEffect: TimedEffect,
        alpha: Int,
        editorV2: Boolean
    ): Int =
        mutateColor(findColor(context, timedEffect), alpha)

    /**
     * The caption check runs before the type branches, so a caption effect gets the caption color
     * whatever its class. Visual effect codes without their own branch, such as 2, 7 and 10, share
     * the unknown color with unmatched classes.
     */
    private fun findColor(context: Context, timedEffect: TimedEffect): Int {
        if (timedEffect.isCaptionEffect()) {
            return ContextCompat.getColor(context, R.color.timeline_effect_caption_v2)
        }
        return when (timedEffect) {
            is ObjectEffect.TextEffect -> {
                ContextCompat.getColor(context, R.color.timeline_effect_text_v2)
            }
            is ObjectEffect.StickerEffect -> {
                ContextCompat.getColor(context, R.color.tickle_me_pink)
            }
            is ObjectEffect.BlurEffect -> {
                ContextCompat.getColor(context, R.color.timeline_effect_pixelation_v2)
            }
            is EditorMusicEffect -> {
                // VOICE music effects get the voiceover color; every other music type gets the
                // general audio color.
                if (timedEffect.type == MusicEffectType.VOICE) {
                    ContextCompat.getColor(context, R.color.timeline_effect_voiceover_v2)
                } else {
                    ContextCompat.getColor(context, R.color.timeline_effect_audio_v2)
                }
            }
            is AddAudioButtonEffect -> {
                ContextCompat.getColor(context, R.color.timeline_effect_add_audio_v2)
            }
            is VisualTimedEffect -> {
                when (timedEffect.drawable.type) {
                    0 -> {
                        ContextCompat.getColor(context, R.color.bg_timeline_color_effect)
                    }
                    1 -> {
                        ContextCompat.getColor(context, R.color.timeline_effect_visual_v2)
                    }
                    4 -> {
                        ContextCompat.getColor(context, R.color.bg_timeline_mask_effect)
                    }
                    6 -> {
                        ContextCompat.getColor(context, R.color.timeline_effect_pixelation_v2)
                    }
                    else -> ContextCompat.getColor(context, R.color.timeline_effect_unknown_v2)
                }
            }
            else -> {
                ContextCompat.getColor(context, R.color.timeline_effect_unknown_v2)
            }
        }
    }

    /**
     * The same selectable outline drawable is returned for any view passed in.
     */
    override fun provideBackgroundOutlineResource(view: View): Int {
        return R.drawable.bg_selectable_videoediting_effect
    }

    private companion object {
        /**
         * Tag for the debug logs written at the start of provideView and updateView.
         */
        private const val TAG = "VEV2TimelineViewProvider"
    }
}
