package com.fenriro.sdk.ve.flow.objecteditor

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import com.fenriro.sdk.ve.domain.VideoRangeList
import com.fenriro.sdk.veui.data.ObjectEffectEditorFeatureProvider
import com.fenriro.sdk.veui.domain.effects.ObjectEffect
import com.fenriro.sdk.veui.ui.OnObjectEffectEditorActionHandler
import com.fenriro.sdk.veui.ui.`object`.ObjectEffectEditorFragment
import java.lang.ref.WeakReference
import kotlin.reflect.KClass

/**
 * Opens the object effect editor through the host activity, and asks for playback to be paused
 * while editing.
 */
class ObjectEffectEditorFeature : ObjectEffectEditorFeatureProvider {
    override val requirePauseOnObjectEffectEditing: Boolean = true

    /**
     * Handles an action within the ObjectEffectEditorFeature.
     *
     * @param from WeakReference to the Fragment where the action is initiated.
     * @param effectType The KClass representing the type of the ObjectEffect.
     * @param effect The ObjectEffect being handled.
     * @param videoRanges List of video ranges associated with the effect.
     * @param isCaptions Boolean indicating if the action relates to captions.
     */
    override fun handleAction(
        from: WeakReference<Fragment>,
        effectType: KClass<out ObjectEffect>,
        effect: ObjectEffect?,
        videoRanges: VideoRangeList,
        isCaptions: Boolean
    ) {
        // If the fragment is gone or its activity does not implement the handler, nothing opens
        // and no error is raised.
        val actionFragment = from.get()?.requireActivity() as? OnObjectEffectEditorActionHandler
        // The editor fragment is built here and handed to the activity under a fixed tag, so the
        // activity decides where and how it is shown.
        actionFragment?.handleOpenObjectEffectEditor(
            ObjectEffectEditorFragment.newInstance(videoRanges, effect, effectType, isCaptions),
            "ObjEffEditorFragment"
        )
    }
}
