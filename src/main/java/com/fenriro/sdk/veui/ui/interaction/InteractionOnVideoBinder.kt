/*
 * Binds the interaction-on-video layout binding to the fragment's current root view; requireView
 * throws if that view does not exist yet or any more.
 */
package com.fenriro.sdk.veui.ui.interaction

import androidx.fragment.app.Fragment
import androidx.viewbinding.ViewBinding

import com.fenriro.sdk.veui.databinding.FragmentEditorInteractionOnVideoBinding

internal class InteractionOnVideoBinder : Function1<Fragment, ViewBinding> {
    override fun invoke(fragment: Fragment): ViewBinding {
        return FragmentEditorInteractionOnVideoBinding.bind(fragment.requireView())
    }
}
