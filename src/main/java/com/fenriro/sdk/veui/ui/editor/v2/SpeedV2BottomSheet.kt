package com.fenriro.sdk.veui.ui.editor.v2

import android.os.Bundle
import android.view.View
import android.widget.SeekBar
import androidx.core.os.bundleOf
import androidx.core.view.updateLayoutParams
import by.kirich1409.viewbindingdelegate.viewBinding
import com.fenriro.sdk.core.effects.Effect
import com.fenriro.sdk.core.effects.EffectDrawable
import com.fenriro.sdk.core.ext.buildResourceUri
import com.fenriro.sdk.effects.ve.VideoEffectProvider
import com.fenriro.sdk.effects.ve.speed.BaseSpeedEffectDrawable
import com.fenriro.sdk.veui.R
import com.fenriro.sdk.veui.databinding.SpeedV2BottomSheetBinding
import com.fenriro.sdk.veui.domain.EDITOR_EFFECT_TYPE_ID_TIME
import com.fenriro.sdk.veui.ui.widget.SpeedSeekBar

/**
 * Picks a speed effect for the v2 editor's timeline: the centre of the seek bar is the normal
 * speed, the left half the slow effects and the right half the fast ones, nearest to normal
 * first. Done hands the chosen effect to the done callback; Cancel and the normal speed add
 * nothing.
 */
internal class SpeedV2BottomSheet : BaseEditorV2BottomSheet(R.layout.speed_v2_bottom_sheet) {

    companion object {
        const val TAG = "SpeedV2BottomSheet"

        @JvmStatic
        fun newInstance(maxHeight: Int) = SpeedV2BottomSheet().apply {
            arguments = bundleOf(MAX_HEIGHT to maxHeight)
        }
    }

    private val binding by viewBinding(SpeedV2BottomSheetBinding::bind)

    /** Slow effects, from the one nearest to the normal speed to the slowest. */
    private var slowEffects: List<Pair<Float, VideoEffectProvider<EffectDrawable>>> = emptyList()

    /** Fast effects, from the one nearest to the normal speed to the fastest. */
    private var fastEffects: List<Pair<Float, VideoEffectProvider<EffectDrawable>>> = emptyList()

    private var doneCallback: (Effect) -> Unit = {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.backgroundView.updateLayoutParams { height = maxHeight }
        dispatchOutsideTouches(binding.backgroundView)
        with(binding.bottomActionsView) {
            titleView.text = getString(R.string.menu_item_speed)
            doneView.setOnClickListener {
                val selected = selectedEffect()
                close(false)
                selected?.let { doneCallback(toEffect(it)) }
            }
            cancelView.setOnClickListener { close(true) }
        }
        binding.speedSeekBar.progress = SpeedSeekBar.CENTER
        binding.speedSeekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                showSpeed()
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {}

            override fun onStopTrackingTouch(seekBar: SeekBar?) {}
        })
        showSpeed()
    }

    fun setSupportedEffects(effects: List<VideoEffectProvider<EffectDrawable>>) {
        val withSpeed = effects.map { (it.provide() as BaseSpeedEffectDrawable).speed to it }
        slowEffects = withSpeed.filter { it.first < 1f }.sortedByDescending { it.first }
        fastEffects = withSpeed.filter { it.first > 1f }.sortedBy { it.first }
        if (view != null) showSpeed()
    }

    fun setDoneCallback(callback: (Effect) -> Unit) {
        doneCallback = callback
    }

    override fun onCancel() {}

    override fun shouldHandleBackPressed(): Boolean = true

    /** The effect at the seek bar's position, or null at the normal speed. */
    private fun selectedEffect(): Pair<Float, VideoEffectProvider<EffectDrawable>>? {
        val progress = binding.speedSeekBar.progress
        val effects = if (progress < SpeedSeekBar.CENTER) slowEffects else fastEffects
        val distance = kotlin.math.abs(progress - SpeedSeekBar.CENTER)
        if (distance == 0 || effects.isEmpty()) return null
        return effects[minOf(effects.size - 1, (distance - 1) * effects.size / SpeedSeekBar.CENTER)]
    }

    private fun showSpeed() {
        binding.valueView.text = "x${selectedEffect()?.first ?: 1}"
    }

    private fun toEffect(selected: Pair<Float, VideoEffectProvider<EffectDrawable>>): Effect {
        val provider = selected.second
        val iconUri = requireContext().buildResourceUri(provider.iconRes)
        return Effect(
            title = getString(provider.nameRes),
            previewUri = iconUri,
            effectUri = iconUri,
            typeId = EDITOR_EFFECT_TYPE_ID_TIME,
            provider = provider,
            colorRes = provider.colorRes,
        )
    }
}
