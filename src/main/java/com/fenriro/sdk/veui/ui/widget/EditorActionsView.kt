/*
 * Builds the editor's panel of effect buttons. The init block reads each button's off and on icon
 * from the EditorActionsView styleable attributes, falling back to a default drawable. It then
 * places the left guideline and aligns the icon container using values from the outer
 * editorActionButtonStyle. After construction, callers choose which buttons are visible through
 * the setSupports methods. They push the current effects through applyEffectsState, which marks
 * buttons active, or disables some of them while auto cut state is present.
 */
package com.fenriro.sdk.veui.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible

import com.fenriro.sdk.core.ui.ext.getDimensionFromOuterStyle
import com.fenriro.sdk.core.ui.ext.getIntFromOuterStyle
import com.fenriro.sdk.core.ui.widget.TitledImageView
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.ViewEditorActionsBinding
import com.fenriro.sdk.veui.ui.editor.EditorViewModel
import com.fenriro.sdk.core.ui.R as CoreR

class EditorActionsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0

) : ConstraintLayout(context, attrs, defStyle) {
    /**
     * Declared before the init block so it is already inflated when init runs. The inflated
     * children are added into this ConstraintLayout, which alignIcons relies on when it clones
     * this view's constraints.
     */
    val binding = ViewEditorActionsBinding.inflate(LayoutInflater.from(context), this)

    init {
        // If attrs is null or an attribute is unset, each lookup below falls back to the default
        // icon from getIconOrDefault. The array stays open until the recycle call at the end of
        // init.
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.EditorActionsView)
        val colorIconBtn: Int
        binding.editorLutsEffectsBtn.apply {
            colorIconBtn = R.styleable.EditorActionsView_editor_act_icon_color_effect_off
            val idXUnchecked = R.styleable.EditorActionsView_editor_act_icon_color_effect_on

            // The _off attribute goes to the non-active slot and the _on attribute to the active
            // slot, matching the named arguments used for the captions button.
            initStateIcons(typedArray.getIconOrDefault(colorIconBtn), typedArray.getIconOrDefault(idXUnchecked))
        }

        binding.editorVisualEffectsBtn.apply {
            val visualIconBtn = R.styleable.EditorActionsView_editor_act_icon_visual_effect_off
            val idCheckedVisual = R.styleable.EditorActionsView_editor_act_icon_visual_effect_on
            initStateIcons(typedArray.getIconOrDefault(visualIconBtn), typedArray.getIconOrDefault(idCheckedVisual))
        }

        val timeIconBtn: Int
        binding.editorTimeEffectsBtn.apply {
            timeIconBtn = R.styleable.EditorActionsView_editor_act_icon_time_effect_off
            val idCheckedTime = R.styleable.EditorActionsView_editor_act_icon_time_effect_on

            // Only time, music and captions get a disabled icon, since applyEffectsState disables
            // just those three buttons.
            initStateIcons(
                typedArray.getIconOrDefault(timeIconBtn),
                typedArray.getIconOrDefault(idCheckedTime),
                R.drawable.ic_time_disabled,
            )
        }

        val musicIconBtn: Int
        binding.editorMusicBtn.apply {
            musicIconBtn = R.styleable.EditorActionsView_editor_act_icon_music_effect_off
            val idCheckedMusic = R.styleable.EditorActionsView_editor_act_icon_music_effect_on

            initStateIcons(
                typedArray.getIconOrDefault(musicIconBtn),
                typedArray.getIconOrDefault(idCheckedMusic),
                R.drawable.ic_music_disabled,
            )
        }

        val textIconBtn: Int
        binding.editorTextBtn.apply {
            textIconBtn = R.styleable.EditorActionsView_editor_act_icon_text_off
            val idCheckedText = R.styleable.EditorActionsView_editor_act_icon_text_on

            initStateIcons(typedArray.getIconOrDefault(textIconBtn), typedArray.getIconOrDefault(idCheckedText))
        }

        // Captions icons are fixed drawables and cannot be changed through the view's attributes.
        binding.editorCaptionsBtn.apply {
            initStateIcons(
                nonActiveStateIcon = R.drawable.ic_captions_off,
                activeStateIcon = R.drawable.ic_captions_on,
                disabledStateIcon = R.drawable.ic_captions_disabled
            )
        }

        val idIconBtn: Int
        binding.editorStickersBtn.apply {
            idIconBtn = R.styleable.EditorActionsView_editor_act_icon_sticker_off
            val idIconSelected = R.styleable.EditorActionsView_editor_act_icon_sticker_on

            initStateIcons(typedArray.getIconOrDefault(idIconBtn), typedArray.getIconOrDefault(idIconSelected))
        }

        binding.editorInteractionsBtn.apply {
            val interactionsIconBtn = R.styleable.EditorActionsView_editor_act_icon_interactions_off
            val idInteractionsSelected = R.styleable.EditorActionsView_editor_act_icon_interactions_on

            initStateIcons(
                typedArray.getIconOrDefault(interactionsIconBtn),
                typedArray.getIconOrDefault(idInteractionsSelected)
            )
        }

        binding.editorMaskEffectsBtn.apply {
            val masksIconBtn = R.styleable.EditorActionsView_editor_act_icon_masks_off
            val idMasksSelected = R.styleable.EditorActionsView_editor_act_icon_masks_on

            initStateIcons(typedArray.getIconOrDefault(masksIconBtn), typedArray.getIconOrDefault(idMasksSelected))
        }

        binding.editorBlurEffectsBtn.apply {
            val blurIconBtn = R.styleable.EditorActionsView_editor_act_icon_blur_off
            val idCheckedBlur = R.styleable.EditorActionsView_editor_act_icon_blur_on

            initStateIcons(typedArray.getIconOrDefault(blurIconBtn), typedArray.getIconOrDefault(idCheckedBlur))
        }

        binding.editorAutoCutBtn.apply {
            val autoCutIconBtn = R.styleable.EditorActionsView_editor_act_icon_auto_cut_off
            val idCheckedAutoCut = R.styleable.EditorActionsView_editor_act_icon_auto_cut_on

            initStateIcons(typedArray.getIconOrDefault(autoCutIconBtn), typedArray.getIconOrDefault(idCheckedAutoCut))
        }

        // Icon width comes from the iconWidth value of the outer button style, or the core
        // action_icon_size dimension when the style does not set it.
        val iconWidth = context.getDimensionFromOuterStyle(
            R.attr.editorActionButtonStyle,
            CoreR.attr.iconWidth,
            context.resources.getDimensionPixelSize(
                CoreR.dimen.action_icon_size
            )
        )
        val iconStartMargin = context.resources.getDimensionPixelSize(CoreR.dimen.editor_action_icon_start_margin)

        // Places the guideline on the horizontal centre of the first icon. For example, a 16 px
        // margin and a 40 px icon put it 16 + 20 = 36 px from the start.
        binding.guidelineLeft.setGuidelineBegin((iconStartMargin + iconWidth / 2))

        // Without a descriptionPosition in the outer style the id of NONE is used, which takes the
        // non-BOTTOM branch of alignIcons.
        alignIcons(
            descriptionPosition = TitledImageView.DescriptionPosition.getFromId(
                context.getIntFromOuterStyle(
                    R.attr.editorActionButtonStyle,
                    CoreR.attr.descriptionPosition,
                    TitledImageView.DescriptionPosition.NONE.id
                )
            )
        )

        // Must come after every read above, because a recycled TypedArray cannot be queried again.
        typedArray.recycle()
    }

    /**
     * Cloning first keeps all constraints already on the layout, and only the icon container's
     * horizontal links are changed before applyTo writes them back. With BOTTOM, both the start
     * and the end of the container are tied to the guideline, so it is centred on that line.
     * Otherwise only its start is tied there and its content is packed to the start.
     */
    private fun alignIcons(descriptionPosition: TitledImageView.DescriptionPosition) {
        binding.apply {
            when (descriptionPosition) {
                TitledImageView.DescriptionPosition.BOTTOM -> {
                    iconsContainer.gravity = Gravity.CENTER
                    ConstraintSet().also {
                        it.clone(this@EditorActionsView)
                        it.connect(iconsContainer.id, ConstraintSet.END, guidelineLeft.id, ConstraintSet.END)
                        it.connect(iconsContainer.id, ConstraintSet.START, guidelineLeft.id, ConstraintSet.START)
                        it.applyTo(this@EditorActionsView)
                    }
                }

                else -> {
                    iconsContainer.gravity = Gravity.START
                    ConstraintSet().also {
                        it.clone(this@EditorActionsView)
                        it.connect(iconsContainer.id, ConstraintSet.START, guidelineLeft.id, ConstraintSet.START)
                        it.applyTo(this@EditorActionsView)
                    }
                }
            }
        }
    }

    /**
     * getResourceId returns ic_default when the attribute is missing or does not hold a resource
     * reference.
     */
    private fun TypedArray.getIconOrDefault(key: Int): Int {
        return this.getResourceId(
            key,
            CoreR.drawable.ic_default
        )
    }

    /**
     * Captions, music and time buttons are disabled whenever containsAutoCutState is true,
     * whatever their contains flags say. For example, state with containsAutoCutState = true and
     * containsMusic = true still leaves the music button disabled, not active.
     */
    internal fun applyEffectsState(state: EditorViewModel.AppliedEffectsState) {
        binding.apply {
            if (state.containsAutoCutState) {
                editorCaptionsBtn.disable()
                editorMusicBtn.disable()
                editorTimeEffectsBtn.disable()
            } else {
                editorCaptionsBtn.setActive(state.containsCaptions)
                editorMusicBtn.setActive(state.containsMusic)
                editorTimeEffectsBtn.setActive(state.containsTime)
            }

            // Captions visibility is driven by the state itself, not by a setSupports method, so
            // every call of this method can show or hide the button again.
            editorCaptionsBtn.isVisible = state.showCaptions
            // The auto cut button is reset to inactive on every state update, regardless of state.
            editorAutoCutBtn.setActive(false)
            editorLutsEffectsBtn.setActive(state.containsColor)
            editorVisualEffectsBtn.setActive(state.containsVisual)
            editorMaskEffectsBtn.setActive(state.containsMask)
            editorTextBtn.setActive(state.containsText)
            editorStickersBtn.setActive(state.containsSticker)
            editorInteractionsBtn.setActive(state.containsInteraction)
            editorBlurEffectsBtn.setActive(state.containsBlur)
        }
    }

    /**
     * The setSupports methods only change visibility. Active or disabled state is set separately
     * by applyEffectsState.
     */
    fun setSupportsTimeEffects(flag: Boolean) {
        binding.editorTimeEffectsBtn.isVisible = flag
    }

    fun setSupportsVisualEffects(flag: Boolean) {
        binding.editorVisualEffectsBtn.isVisible = flag
    }

    fun setSupportsMaskEffects(flag: Boolean) {
        binding.editorMaskEffectsBtn.isVisible = flag
    }

    fun setSupportsMusicMixer(flag: Boolean) {
        binding.editorMusicBtn.isVisible = flag
    }

    fun setSupportsColorEffects(flag: Boolean) {
        binding.editorLutsEffectsBtn.isVisible = flag
    }

    fun setSupportsInteractions(flag: Boolean) {
        binding.editorInteractionsBtn.isVisible = flag
    }

    fun setSupportsStickers(flag: Boolean) {
        binding.editorStickersBtn.isVisible = flag
    }

    fun setSupportsTextOnVideo(flag: Boolean) {
        binding.editorTextBtn.isVisible = flag
    }

    fun setSupportsBlurEffects(flag: Boolean) {
        binding.editorBlurEffectsBtn.isVisible = flag
    }

    fun setSupportsAutoCut(flag: Boolean) {
        // The Auto Cut button is always hidden; the flag is ignored
        binding.editorAutoCutBtn.isVisible = false
    }

    fun setSupportsConfigView(flag: Boolean) {
        binding.editorViewConfigBtn.isVisible = flag
    }

    private companion object {
        private const val SUPPORTS_AI_CLIPPING_EDITOR_V1 = false
    }
}
